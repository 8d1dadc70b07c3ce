/*
 * Error callback for the deferred deeplink chain that reports any failure under the Deeplink tag;
 * callers share the single companion instance.
 */
package ir.dorravo

import ir.dorravo.storage.log.Logging

internal class DeeplinkErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logging.ErrorLogger.error(
            "Deeplink",
            "Error trying to parse and launch deferred deeplink",
            error
        )
    }
    companion object {
        val instance = DeeplinkErrorLogger()
    }
}
