/*
 * Single-method interface for two-input functions; lambdas convert to it, and callers use call
 * syntax.
 */
package app.functional

import app.lang.BaseFunction

fun interface TwoArgFunction<in P1, in P2, out R> : BaseFunction<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
