/*
 * On any Boolean signal, whatever its value, cancels the pending unique session-end detection
 * work.
 */
package ir.dorravo.lifecycle

import androidx.work.WorkManager
import io.reactivex.rxjava3.functions.Consumer

internal class SessionEndDetectorCanceller(private val sessionManager: SessionManager) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        WorkManager.getInstance(sessionManager.context)
            .cancelUniqueWork("metrix_session_end_detector")
    }
}
