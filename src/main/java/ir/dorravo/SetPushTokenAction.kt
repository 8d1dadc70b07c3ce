/*
 * Passes a push token, which may be null, to the event sender of the component held by AppInfo. It
 * logs an error with a wrapped exception when none exists.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class SetPushTokenAction(private val token: String?) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Unable to set push token"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            component.eventSender.sendPushToken(token)
        }
    }
}
