/*
 * Sets or clears the user id listener on the user id manager. When a listener is set, the current
 * id is non-empty and the app is in the foreground, it posts UserIdNotifier on the main scheduler
 * so the listener gets the id at once.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.lifecycle.SessionFlags

internal class SetUserIdListenerAction(val listener: UserIdListener?) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Setting userId listener failed"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            // A null userIdManager makes the call do nothing, without logging.
            component.userIdManager?.apply {
                userIdListener = listener
                // A null listener just clears the stored one. An empty id from getUserId() stores
                // the listener without an immediate notification.
                userIdListener?.let { listener ->
                    if (getUserId().isNotEmpty() && SessionFlags.appInForeground)
                        SchedulerProvider.runOnMain(UserIdNotifier(listener, this))
                }
            }
        }
    }
}
