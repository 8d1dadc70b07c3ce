/*
 * Forwards a map of user attributes to the event sender of the component held by AppInfo when the
 * action runs, or logs an error with a wrapped exception if there is none.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class AddUserAttributesAction(private val attributes: Map<String, String>) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Unable to add user attributes"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        // A missing component only logs and does not throw, so the attributes are dropped.
        if (component != null) {
            component.eventSender.setUserAttributes(attributes)
        }
    }
}
