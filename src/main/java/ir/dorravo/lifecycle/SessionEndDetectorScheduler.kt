/*
 * On any Boolean signal, schedules a one-time SessionEndDetectorTask to run after the configured
 * session-end threshold, tagged with the current session number. Because the work is unique by
 * name, at most one detector is pending at a time.
 */
package ir.dorravo.lifecycle

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionEndDetectorTask
import java.util.concurrent.TimeUnit

internal class SessionEndDetectorScheduler(private val sessionManager: SessionManager) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        OneTimeWorkRequest.Builder(SessionEndDetectorTask::class.java)
            .addTag("metrix_session_end_detector")
            .addTag("metrix")
            .addTag("SessionNumber: ${sessionManager.sessionIdProvider.apply { startNewSession() }.sessionNumber}")
            .setInitialDelay(sessionManager.metrixConfig.config.sessionEndThreshold.toMillis(), TimeUnit.MILLISECONDS)
            .build()
            .also {
                // REPLACE cancels a pending detector with the same name and restarts the delay, so
                // repeated signals push the deadline back. The canceller uses this same name to
                // stop it.
                WorkManager.getInstance(sessionManager.context)
                    .beginUniqueWork(
                        "metrix_session_end_detector",
                        ExistingWorkPolicy.REPLACE,
                        it
                    )
                    .enqueue()
            }
    }
}
