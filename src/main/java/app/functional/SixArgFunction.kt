/*
 * Types a function of six contravariant inputs yielding covariant R, as a BaseFunction.
 */
package app.functional

import app.lang.BaseFunction

interface SixArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, out R> :
    BaseFunction<R>
