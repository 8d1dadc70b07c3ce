/*
 * Sets or clears the attribution change listener on the attribution manager. If a listener is set,
 * attribution is already retrieved and the app is in the foreground, it posts
 * AttributionChangeNotifier on the main scheduler so the listener hears the current value at once.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.lifecycle.SessionFlags

internal class SetAttributionListenerAction(val listener: OnAttributionChangeListener?) : () -> Unit {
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
            // A null attributionManager makes the call do nothing, without logging.
            component.attributionManager?.apply {
                attributionChangeListener = listener
                // A null listener just clears the stored one and skips notification.
                attributionChangeListener?.let { listener ->
                    if (attributionRetrieved && SessionFlags.appInForeground)
                        SchedulerProvider.runOnMain(AttributionChangeNotifier(listener, this))
                }
            }
        }
    }
}
