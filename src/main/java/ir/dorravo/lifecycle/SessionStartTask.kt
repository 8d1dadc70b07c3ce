/*
 * Applies one resumed activity name to SessionManager's session flow. An empty flow gets a first
 * entry and a new session, a different last activity gets a new entry appended, and a repeat of
 * the last activity only has its start time reset.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.core.Completable
import ir.dorravo.config.SchedulerProvider
import java.util.concurrent.Callable

internal class SessionStartTask(
    private val sessionManager: SessionManager,
    private val activityName: String
) : Callable<Any> {
    override fun call(): Any {
        return if (sessionManager.sessionFlow.isEmpty()) {
            sessionManager.addNewActivity(activityName)
            sessionManager.apply {
                sessionIdProvider.startNewSession()
                eventCourier.apply {
                    // firstSession is persisted and cleared just below, so only the very first
                    // session start sends this event, even though startNewSession runs on every
                    // empty flow.
                    if (firstSession) {
                        sendSessionStartEvent()
                    }
                }
                firstSession = false
            }
            Unit
        } else if (sessionManager.sessionFlow.last().name != activityName) {
            sessionManager.addNewActivity(activityName)
        } else if (sessionManager.sessionFlow.last().name == activityName) {
            sessionManager.sessionFlow.last().startTime = SchedulerProvider.now()
            sessionManager.sessionFlow.markDirty()
            Unit
        } else {
            Completable.complete()
        }
    }
}
