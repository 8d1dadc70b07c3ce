/*
 * Wraps any throwable, copying its message and keeping it as cause.
 */
package ir.dorravo.utils

internal class MetrixUnhandledException(cause: Throwable) : Exception(cause.message, cause)
