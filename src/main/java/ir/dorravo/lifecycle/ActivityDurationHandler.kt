/*
 * Maps a paused activity's name to a Completable that updates its duration through the session
 * manager and logs success or failure. The finalizer always runs, and errors become completion so
 * the calling stream is not terminated.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class ActivityDurationHandler(internal val sessionManager: SessionManager) : Function<String, CompletableSource> {
    override fun apply(activityName: String): CompletableSource {
        return sessionManager.updateActivityDuration(activityName)
            .doOnComplete(ActivityDurationLogger(this))
            .doOnError(ActivityDurationErrorLogger(this))
            .doFinally(ActivityDurationFinalizer(this))
            .onErrorComplete()
    }
}
