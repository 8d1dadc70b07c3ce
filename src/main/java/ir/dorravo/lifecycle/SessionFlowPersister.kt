/*
 * Passes the session flow and the last pause time to the event courier's trackSessionStop and
 * returns Unit.
 */
package ir.dorravo.lifecycle

import java.util.concurrent.Callable

internal class SessionFlowPersister(private val sessionManager: SessionManager) : Callable<Unit> {
    override fun call() {
        sessionManager.eventCourier.trackSessionStop(sessionManager.sessionFlow, sessionManager.activityPauseTime)
    }
}
