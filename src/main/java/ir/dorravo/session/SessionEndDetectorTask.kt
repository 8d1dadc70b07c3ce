/*
 * Runs as a WorkManager job that closes the current session when no activity is in the foreground.
 * It first takes a SessionManager from the app component. It then builds an Rx chain that logs the
 * session end on subscribe, persists the session flow and resets it on completion. Any error
 * inside that chain becomes a retry result instead of a failure.
 */
package ir.dorravo.session

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerHolder
import ir.dorravo.internal.MetrixException
import ir.dorravo.lifecycle.SessionEndLogger
import ir.dorravo.lifecycle.SessionFlowPersister
import ir.dorravo.lifecycle.SessionFlowReset
import ir.dorravo.lifecycle.SessionFlags
import ir.dorravo.lifecycle.SessionManager
import ir.dorravo.storage.log.Logging
import javax.inject.Inject

internal class SessionEndDetectorTask(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    /**
     * Assigned by injectDependencies at the start of createWork; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sessionProvider: SessionManager

    override fun createWork(): Single<Result> {
        injectDependencies()

        // While an activity is in the foreground, the session is left open and the work still
        // reports success, so it is not retried.
        return if (!SessionFlags.appInForeground) {
            // The logger runs when the chain is subscribed, before the persister's callable, and
            // the reset runs only if persisting completes. An error from any of the three steps
            // reaches onErrorResumeNext and yields Result.retry().
            Completable
                .fromCallable(SessionFlowPersister(sessionProvider))
                .doOnSubscribe(SessionEndLogger(sessionProvider))
                .doOnComplete(SessionFlowReset(sessionProvider))
                .toSingleDefault(Result.success())
                .onErrorResumeNext(RetryOnErrorFunction)
        } else {
            Logging.ErrorLogger.e(
                "Session",
                "Session-end detector has been run while app is on foreground, session will not be ended"
            )
            Single.just(Result.success())
        }
    }

    /**
     * RxWorker subscribes the Single returned by createWork on this scheduler.
     */
    override fun getBackgroundScheduler(): Scheduler = SchedulerHolder.backgroundScheduler

    private object RetryOnErrorFunction : Function<Throwable, SingleSource<Result>> {
        override fun apply(t: Throwable): SingleSource<Result> = Single.just(Result.retry())
    }

    private fun injectDependencies() {
        // Throws when AppInfo.metrixComponent is null. This happens outside the Single, so it is
        // not turned into a retry.
        val component = AppInfo.metrixComponent
            ?: throw MetrixException("Error trying to retrieve Metrix instance in Session-end detector task")
        sessionProvider = component.sessionManagerProvider.get()
    }
}
