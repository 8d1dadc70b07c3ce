package ir.dorravo

import ir.dorravo.storage.log.logger

/**
 * The Play Store on the device does not support the referrer API: the referrer is marked captured,
 * so it is not asked again, and the start goes on.
 */
internal class ReferrerUnavailableAction(private val referrerManager: ReferrerRetriever) : () -> Unit {
    override fun invoke() {
        logger.debug("Referrer", "Referrer API not supported on this device.")
        referrerManager.referrerRetrieved = true
        // The initializer takes this same step when the referrer is already captured, so startup
        // goes on as if it had been captured.
        referrerManager.metrixLifecycle.markStarted()
    }
}
