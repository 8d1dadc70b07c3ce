/*
 * Stores the tracker as defaultTracker in the component's sdkConfig, or logs an error with a
 * wrapped exception when AppInfo holds no component.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class SetDefaultTrackerAction(private val tracker: String) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Unable to set default tracker"
        // The component is read when invoke runs, not at construction, so the action sees whatever
        // AppInfo holds at that moment.
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            // A null config drops the tracker without logging, unlike a missing component.
            component.sdkConfig?.defaultTracker = tracker
        }
    }
}
