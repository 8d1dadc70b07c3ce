/*
 * Maps a resumed activity's name to a Completable that runs SessionStartTask, then logs the
 * outcome and always runs the resume finalizer. Errors are turned into completion so the outer
 * stream keeps running.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class ActivityResumeHandler(internal val sessionManager: SessionManager) : Function<String, CompletableSource> {
    override fun apply(activityName: String): CompletableSource {
        // fromCallable defers the task until subscription, so calling apply only builds the chain.
        return Completable.fromCallable(SessionStartTask(sessionManager, activityName))
            .doOnComplete(ActivityResumeLogger(this))
            .doOnError(ActivityResumeErrorLogger(this))
            .doFinally(ActivityResumeFinalizer(this))
            .onErrorComplete()
    }
}
