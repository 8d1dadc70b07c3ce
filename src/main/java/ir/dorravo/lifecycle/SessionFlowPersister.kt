package ir.dorravo.lifecycle

import java.util.concurrent.Callable

class SessionFlowPersister(private val sessionFlow: SessionManager) : Callable<Unit> {
    /**
     * Hands the finished flow and the last pause time to the event courier.
     */
    override fun call() {
        sessionFlow.eventCourier.registerSessionStop(sessionFlow.sessionFlow, sessionFlow.activityPauseTime)
    }
}
