package app.lang

/**
 * Common supertype of the app.functional function types; R is the type that invoke returns.
 */
interface BaseFunction<out R>
