/*
 * Types a function of eleven contravariant inputs yielding covariant R, as a BaseFunction.
 */
package app.functional

import app.lang.BaseFunction

interface ElevenArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, out R> :
    BaseFunction<R>
