/*
 * Single-method interface for one-input functions; lambdas convert to it, and callers use call
 * syntax.
 */
package app.functional

import app.lang.BaseFunction

fun interface OneArgFunction<in P1, out R> : BaseFunction<R> {
    operator fun invoke(p1: P1): R
}
