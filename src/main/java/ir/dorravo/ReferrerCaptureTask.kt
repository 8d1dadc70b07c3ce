package ir.dorravo

import ir.dorravo.config.after
import ir.dorravo.storage.log.logger

internal class ReferrerCaptureTask(private val referrerManager: ReferrerRetriever) : () -> Unit {

    override fun invoke() {
        if (!referrerManager.referrerRetrieved) {
            // Referrer capturing did not happen successfully,
            // retry capturing referrer after a delay
            logger.warn("Referrer", "Capturing referrer data failed. Scheduling a retry.")
            // Retries run while retryCount is 0 or 1, so there are at most two reconnects. The
            // count rises only when a delayed retry actually runs.
            if (referrerManager.retryCount < 2) {
                after(ReferrerRetriever.referrerTimeout) {
                    referrerManager.retryCount++
                    referrerManager.connect()
                }
            } else {
                // The retries are used up and there is still no response:
                // the Play Store app does not support the Referrer API,
                // so mark the referrer as captured
                after {
                    logger.debug("Referrer", "Referrer API not available on the device Play Store app.")
                    // After the retries are used up, the referrer is treated as captured and the
                    // lifecycle is still started.
                    referrerManager.referrerRetrieved = true
                    referrerManager.metrixLifecycle.markStarted()
                }
            }
        }
    }
}
