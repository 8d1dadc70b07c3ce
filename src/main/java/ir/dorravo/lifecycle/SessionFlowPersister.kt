package ir.dorravo.lifecycle

import java.util.concurrent.Callable

internal class SessionFlowPersister(private val sessionFlow: SessionManager) : Callable<Unit> {
    /**
     * Hands the finished flow and the last pause time to the event courier.
     */
    override fun call() {
        sessionFlow.eventCourier.trackSessionStop(sessionFlow.sessionFlow, sessionFlow.activityPauseTime)
    }
}
