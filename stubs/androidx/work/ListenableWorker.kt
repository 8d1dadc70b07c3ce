// Stand-in for androidx.work written for this project (not the real library): only what the SDK calls.
package androidx.work

import android.content.Context
import io.reactivex.rxjava3.core.Single
import java.util.UUID

/** What a worker is given when WorkManager creates it. */
class WorkerParameters(
    val id: UUID = UUID.randomUUID(),
    val tags: Set<String> = emptySet(),
    /** 0 on the first run, then 1, 2, ... on each retry. */
    val runAttemptCount: Int = 0,
)

/**
 * Base of all workers. WorkManager creates subclasses through their (Context, WorkerParameters)
 * constructor and subscribes to [startWork] (the real library returns a ListenableFuture instead).
 */
abstract class ListenableWorker(appContext: Context, workerParams: WorkerParameters) {
    val applicationContext: Context = appContext
    val id: UUID = workerParams.id
    val tags: Set<String> = workerParams.tags
    val runAttemptCount: Int = workerParams.runAttemptCount

    abstract fun startWork(): Single<Result>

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
