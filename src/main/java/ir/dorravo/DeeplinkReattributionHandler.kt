/*
 * Handles a launch deeplink by sending its metrix_token query value as a deeplink event, then
 * marking attribution as not retrieved.
 */
package ir.dorravo

import android.net.Uri
import ir.dorravo.storage.log.logger

internal class DeeplinkReattributionHandler(
    private val attributionManager: AttributionManager,
) : (@JvmSuppressWildcards Uri) -> Unit {
    override fun invoke(uri: Uri) {
        logger.trace(
            "Attribution", "Triggering re-attribution due to deeplink launch.",
            "uri" to uri.toString()
        )

        logger.trace("Attribution", "Extracting metrix token and calling for re-attribution", "uri" to uri.toString())
        // getQueryParameter throws on opaque URIs such as mailto:, so these return early.
        if (uri.isOpaque) return
        val metrixToken = uri.getQueryParameter("metrix_token")
        metrixToken?.let {
            attributionManager.eventCourier.sendDeeplink(it)
            // requestAttribution sets this back to true on the next attributed response.
            attributionManager.attributionRetrieved = false
        }
    }
}
