/*
 * Trace-logs a successful activity duration update with the session ID and number, plus the name
 * and duration of the last session flow entry.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Action
import ir.dorravo.storage.log.Logging

internal class ActivityDurationLogger(private val durationHandler: ActivityDurationHandler) : Action {
    override fun run() {
        // sessionFlow.last() throws NoSuchElementException on an empty flow, so this assumes
        // updateActivityDuration completed with at least one entry present.
        Logging.trace(
            "Session",
            "Activity duration was updated in the sessionFlow",
            "Session Id" to durationHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionId,
            "Session Number" to durationHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionNumber,
            "Activity" to durationHandler.sessionManager.sessionFlow.last().name,
            "Duration" to durationHandler.sessionManager.sessionFlow.last().duration
        )
    }
}
