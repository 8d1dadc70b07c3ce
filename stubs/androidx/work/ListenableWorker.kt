// Stand-in for androidx.work written for this project (not the real library): only what the SDK calls.
package androidx.work

import android.content.Context
import io.reactivex.rxjava3.core.Single

/** What a worker is given when WorkManager creates it. */
class WorkerParameters

/**
 * Base of all workers. WorkManager creates subclasses through their (Context, WorkerParameters)
 * constructor and subscribes to [startWork] (the real library returns a ListenableFuture instead).
 */
abstract class ListenableWorker(appContext: Context, workerParams: WorkerParameters) {
    abstract fun startWork(): Single<Result>

    /**
     * Carries no output Data here, unlike the library.
     */
    sealed class Result {
        data object Success : Result()
        data object Failure : Result()
        data object Retry : Result()

        companion object {
            @JvmStatic fun success(): Result = Success
            @JvmStatic fun failure(): Result = Failure
            @JvmStatic fun retry(): Result = Retry
        }
    }
}
