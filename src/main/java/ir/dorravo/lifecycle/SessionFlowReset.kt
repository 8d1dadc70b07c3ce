package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action

internal class SessionFlowReset(private val sessionFlow: SessionManager) : Action {
    override fun run() {
        // Reset necessary properties for a new session
        sessionFlow.sessionFlow.clear()
        sessionFlow.appLifecycleListener.activityNames.clear()
        // Lets the next `startNewSession` call issue a fresh ID and number.
        sessionFlow.sessionIdProvider.isNewSession = true
        sessionFlow.lastSessionHolder.lastSessionEndTime = sessionFlow.activityPauseTime
    }
}
