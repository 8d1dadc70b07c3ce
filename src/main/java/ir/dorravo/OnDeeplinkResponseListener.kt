package ir.dorravo

import android.net.Uri

/**
 * The return value controls whether the received deeplink is launched.
 */
interface OnDeeplinkResponseListener {

    /**
     * Called with a received deeplink.
     *
     * @param[deeplink] `Uri` The deeplink payload as a `Uri` instance.
     *
     * @return `boolean` Whether or not the link should be launched.
     */
    fun launchReceivedDeeplink(deeplink: Uri): Boolean

}
