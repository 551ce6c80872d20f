/*
 * Types a function of three contravariant inputs yielding covariant R, as a BaseFunction.
 */
package app.functional

import app.lang.BaseFunction

interface ThreeArgFunction<in P1, in P2, in P3, out R> : BaseFunction<R>
