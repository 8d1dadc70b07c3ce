/*
 * Logs a warning when updating an activity's duration in the session flow fails. The warning
 * carries the current session ID and number and, when the throwable is a SessionException, its
 * extra data pairs.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionException
import ir.dorravo.storage.log.Logging

internal class ActivityDurationErrorLogger(private val durationHandler: ActivityDurationHandler) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // startNewSession is called before each read, so the logged ID and number belong to
        // whichever session that call leaves current. Any other throwable adds no extra pairs,
        // because the safe cast gives null and orEmpty turns that into an empty array.
        Logging.warn(
            "Session",
            "Error trying to update activity duration in sessionFlow: ${throwable.message}",
            "Session Id" to durationHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionId,
            "Session Number" to durationHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionNumber,
            *(throwable as? SessionException)?.data.orEmpty()
        )
    }
}
