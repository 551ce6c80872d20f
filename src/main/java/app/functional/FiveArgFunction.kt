/*
 * Types a function of five contravariant inputs yielding covariant R, as a BaseFunction.
 */
package app.functional

import app.lang.BaseFunction

interface FiveArgFunction<in P1, in P2, in P3, in P4, in P5, out R> : BaseFunction<R>
