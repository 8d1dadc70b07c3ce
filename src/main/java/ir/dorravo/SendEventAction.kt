/*
 * Passes a custom event name and an optional attribute map to the event sender of the component
 * held by AppInfo, or logs an error with a wrapped exception when there is none.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class SendEventAction(private val eventName: String, private val eventAttributes: Map<String, String>?) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Unable to send new event"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            // eventAttributes may be null and is passed on as is.
            component.eventSender.trackCustomEvent(eventName, eventAttributes)
        }
    }
}
