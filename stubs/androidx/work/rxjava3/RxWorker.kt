// Stand-in for androidx.work written for this project (not the real library): only what the SDK calls.
package androidx.work.rxjava3

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/** A worker whose work is a Single, subscribed on [getBackgroundScheduler]. */
abstract class RxWorker(appContext: Context, workerParams: WorkerParameters) :
    ListenableWorker(appContext, workerParams) {

    abstract fun createWork(): Single<Result>

    /**
     * Abstract here. The library gives a default scheduler.
     */
    abstract fun getBackgroundScheduler(): Scheduler

    // createWork() is called right away, so an exception it throws reaches WorkManager (as a failure).
    final override fun startWork(): Single<Result> = createWork().subscribeOn(getBackgroundScheduler())
}
