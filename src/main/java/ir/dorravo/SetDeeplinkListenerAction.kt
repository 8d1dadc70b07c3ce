package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class SetDeeplinkListenerAction(private val listener: OnDeeplinkResponseListener?) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Setting attribution change listener failed"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            component.deeplinkManagerProvider.get()?.apply {
                responseListener = listener
                // A deeplink resolved before any listener existed is delivered now if still
                // undelivered in the first session; launchDeeplink checks the foreground flag again
                // and clears shouldCallListener.
                deeplinkUri?.let {
                    if (sessionIdProvider.isFirstSession && shouldCallListener)
                        launchDeeplink(it)
                }
            }
        }
    }
}
