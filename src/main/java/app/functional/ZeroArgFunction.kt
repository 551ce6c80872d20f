/*
 * Single-method interface for no-input functions; lambdas convert to it, and callers use call
 * syntax.
 */
package app.functional

import app.lang.BaseFunction

fun interface ZeroArgFunction<out R> : BaseFunction<R> {
    operator fun invoke(): R
}
