/*
 * Info-logs the end of a user session with the session ID, session number and full activity flow.
 * It takes a Disposable, so it fits doOnSubscribe.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.storage.log.Logging

internal class SessionEndLogger(private val sessionManager: SessionManager) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // The Disposable is ignored; every logged value is read from the session manager when
        // accept runs.
        Logging.info(
            "Session", "User session ended",
            "Id" to sessionManager.sessionIdProvider.apply { startNewSession() }.sessionId,
            "Session Number" to sessionManager.sessionIdProvider.apply { startNewSession() }
                .sessionNumber,
            "Flow" to sessionManager.sessionFlow
        )
    }
}
