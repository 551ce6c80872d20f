/*
 * Single-method interface for four-input functions; lambdas convert to it, and callers use call
 * syntax.
 */
package app.functional

import app.lang.BaseFunction

fun interface FourArgFunction<in P1, in P2, in P3, in P4, out R> : BaseFunction<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
