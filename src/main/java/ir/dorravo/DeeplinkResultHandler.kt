/*
 * Success callback of the deeplink chain that records the resolved Uri on the manager and marks it
 * undelivered. It then tries to launch it at once.
 */
package ir.dorravo

import android.net.Uri

internal class DeeplinkResultHandler(
    private val referrer: String,
    private val manager: DeeplinkManager
) : (Uri) -> Unit {
    override fun invoke(deeplinkUri: Uri) {
        manager.deeplinkUri = deeplinkUri
        manager.shouldCallListener = true
        manager.launchDeeplink(deeplinkUri)
    }
}
