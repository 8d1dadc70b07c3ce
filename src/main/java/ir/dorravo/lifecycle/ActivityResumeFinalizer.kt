package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action

class ActivityResumeFinalizer(private val resumeHandler: ActivityResumeHandler) : Action {
    /**
     * Runs after success or error, then publishes true on `activityPauseRelay`.
     */
    override fun run() {
        SessionFlags.isFirstSession = true
        resumeHandler.sessionFlow.activityPauseRelay.accept(true)
    }
}
