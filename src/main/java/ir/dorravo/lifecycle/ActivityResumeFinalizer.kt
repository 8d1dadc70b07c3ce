/*
 * After the resume update completes or fails, marks the app as in the foreground and publishes
 * true on the pause relay.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action

internal class ActivityResumeFinalizer(private val resumeHandler: ActivityResumeHandler) : Action {
    override fun run() {
        SessionFlags.appInForeground = true
        resumeHandler.sessionManager.activityPauseRelay.accept(true)
    }
}
