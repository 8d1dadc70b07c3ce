/*
 * Runs after the duration update ends, whether it completed or failed. It marks the app as not in
 * the foreground, stores the pause time and publishes false on the pause relay.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.config.SchedulerProvider

internal class ActivityDurationFinalizer(private val durationHandler: ActivityDurationHandler) : Action {
    override fun run() {
        SessionFlags.appInForeground = false
        // SessionFlowPersister reads this value as the stop time, and SessionFlowReset reads it as
        // the last session end time.
        durationHandler.sessionManager.activityPauseTime = SchedulerProvider.now()
        durationHandler.sessionManager.activityPauseRelay.accept(false)
    }
}
