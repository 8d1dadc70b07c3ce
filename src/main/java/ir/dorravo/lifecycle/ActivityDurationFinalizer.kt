package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.config.SchedulerProvider

internal class ActivityDurationFinalizer(private val durationHandler: ActivityDurationHandler) : Action {
    override fun run() {
        SessionFlags.appInForeground = false
        // Set before publishing false so relay subscribers read the new pause time.
        durationHandler.sessionFlow.activityPauseTime = SchedulerProvider.now()
        durationHandler.sessionFlow.activityPauseRelay.accept(false)
    }
}
