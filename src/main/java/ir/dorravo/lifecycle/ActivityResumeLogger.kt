/*
 * Info-logs that the session flow was updated after an activity resume, with the session ID and
 * number and the whole last flow entry.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.storage.log.Logging

internal class ActivityResumeLogger(private val resumeHandler: ActivityResumeHandler) : Action {
    override fun run() {
        // last() throws NoSuchElementException if sessionFlow is empty, so this relies on the
        // resume task having left at least one entry.
        Logging.info(
            "Session",
            "SessionFlow was updated due to activity resume",
            "Session Id" to resumeHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionId,
            "Session Number" to resumeHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionNumber,
            "Last Activity" to resumeHandler.sessionManager.sessionFlow.last()
        )
    }
}
