/*
 * Clears per-session state after a session ends so the next session starts with an empty flow and
 * activity list.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action

internal class SessionFlowReset(private val sessionManager: SessionManager) : Action {
    override fun run() {
        // Reset necessary properties for a new session
        sessionManager.sessionFlow.clear()
        sessionManager.appLifecycleListener.activityNames.clear()
        sessionManager.sessionIdProvider.isNewSession = true
        // Stores the last pause as the previous session's end time, which
        // ActivityDurationFinalizer sets whenever a duration update ends.
        sessionManager.lastSessionHolder.lastSessionEndTime = sessionManager.activityPauseTime
    }
}
