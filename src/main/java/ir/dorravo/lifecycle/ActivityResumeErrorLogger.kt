/*
 * Logs at error level, with the throwable attached, a failure to update the session flow when an
 * activity resumes. The log includes the session ID and number and any SessionException data
 * pairs.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionException
import ir.dorravo.storage.log.Logging

internal class ActivityResumeErrorLogger(private val resumeHandler: ActivityResumeHandler) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // A throwable that is not a SessionException contributes no extra pairs, since the safe
        // cast yields null and orEmpty replaces it with an empty array.
        Logging.error(
            "Session",
            "Error trying to update session flow on activity resume",
            throwable,
            "Session Id" to resumeHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionId,
            "Session Number" to resumeHandler.sessionManager.sessionIdProvider.apply { startNewSession() }.sessionNumber,
            *(throwable as? SessionException)?.data.orEmpty()
        )
    }
}
