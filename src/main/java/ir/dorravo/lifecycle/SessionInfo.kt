package ir.dorravo.lifecycle

import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.IdGenerator
import javax.inject.Inject

internal class SessionInfo @Inject constructor(metrixStorage: PreferenceStore) {

    // True while the next call to `startNewSession` should start a new session
    var isNewSession: Boolean = true

    var sessionId: String = ""
        private set

    /**
     * Defaults to -1, so the first `startNewSession` makes it 0, which `isFirstSession` still
     * counts as first.
     */
    private val sessionNumberStorage = metrixStorage.intPreference("user_session_number", -1)

    val isFirstSession: Boolean
        get() = sessionNumber <= 0

    var sessionNumber: Int by sessionNumberStorage
        private set

    /**
     * Use this method for initializing a new session properties, i.e. new session ID and an incremented session number.
     * This method will only perform the initialization if `isNewSession` is true. It will keep ID and number unchanged, otherwise.
     */
    @Synchronized
    internal fun startNewSession() {
        // Repeated calls in one session keep the same ID and number until `isNewSession` is set
        // again.
        if (this.isNewSession) {
            this.sessionId = IdGenerator.generateId(16)
            sessionNumber++
            isNewSession = false
        }
    }
}
