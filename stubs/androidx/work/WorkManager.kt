// Stand-in for androidx.work written for this project (not the real library): only what the SDK and its tests call.
package androidx.work

import android.content.Context
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Only REPLACE exists here. The library also has KEEP, APPEND and APPEND_OR_REPLACE.
 */
enum class ExistingWorkPolicy { REPLACE }

/** Returned by [WorkManager.beginUniqueWork]; nothing happens until [enqueue]. */
class WorkContinuation internal constructor(
    private val workManager: WorkManager,
    private val uniqueWorkName: String,
    private val request: OneTimeWorkRequest,
) {
    fun enqueue() = workManager.enqueueUnique(uniqueWorkName, request)
}

/**
 * Runs unique work in memory. Every delay (initial delay, backoff) goes through [scheduler], so a
 * test can set a TestScheduler through [reset] and move time with advanceTimeBy (zero delays need
 * triggerActions).
 */
class WorkManager private constructor(private val context: Context) {

    private enum class State { WAITING, RUNNING, FINISHED }

    // All fields are guarded by lock.
    private class Job(val name: String, val request: WorkRequest) {
        var state = State.WAITING
        var runAttemptCount = 0
        var disposable: Disposable? = null // the pending timer, or the running work
    }

    private val lock = Any()
    /**
     * Work is kept only in memory, unlike the library, which stores it in a database that outlives
     * the process.
     */
    private val jobs = HashMap<String, Job>() // unique name -> its unfinished job

    fun beginUniqueWork(
        uniqueWorkName: String,
        existingWorkPolicy: ExistingWorkPolicy,
        work: OneTimeWorkRequest,
    ): WorkContinuation = WorkContinuation(this, uniqueWorkName, work) // REPLACE, the only policy

    /** Cancels the waiting, retrying or running work of that name. */
    fun cancelUniqueWork(uniqueWorkName: String) {
        // Returns nothing here. The library returns an Operation.
        synchronized(lock) { jobs[uniqueWorkName] }?.let(::cancel)
    }

    /** Unique names whose work has not finished yet (waiting, running or waiting to retry). */
    fun pendingWork(): Set<String> = synchronized(lock) { jobs.keys.toSet() }

    internal fun enqueueUnique(name: String, request: WorkRequest) {
        val job = Job(name, request)
        val replaced = synchronized(lock) { jobs.put(name, job) }
        replaced?.let(::cancel)
        schedule(job, request.initialDelayMillis)
    }

    private fun schedule(job: Job, delayMillis: Long) {
        val attempt = synchronized(lock) { job.runAttemptCount }
        val timer = scheduler.scheduleDirect({ run(job) }, delayMillis, TimeUnit.MILLISECONDS)
        synchronized(lock) {
            when {
                job.state == State.FINISHED -> timer
                job.state == State.WAITING && job.runAttemptCount == attempt -> { job.disposable = timer; null }
                else -> null // it already fired
            }
        }?.dispose()
    }

    private fun run(job: Job) {
        val attempt = synchronized(lock) {
            if (job.state != State.WAITING) return
            job.state = State.RUNNING
            job.disposable = null
            job.runAttemptCount
        }
        val work: Single<ListenableWorker.Result> = try {
            createWorker(job.request).startWork()
        } catch (e: Exception) {
            return onFailure(job, e)
        } catch (e: LinkageError) { // e.g. ExceptionInInitializerError
            return onFailure(job, e)
        }
        val running = work.subscribe({ onResult(job, it) }, { onFailure(job, it) })
        synchronized(lock) {
            when {
                job.state == State.FINISHED -> running // cancelled meanwhile (or already done)
                job.state == State.RUNNING && job.runAttemptCount == attempt -> { job.disposable = running; null }
                else -> null
            }
        }?.dispose()
    }

    private fun createWorker(request: WorkRequest): ListenableWorker {
        val appContext = try {
            context.applicationContext ?: context
        } catch (e: RuntimeException) {
            context
        }
        val constructor = request.workerClass.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(appContext, WorkerParameters())
    }

    private fun onResult(job: Job, result: ListenableWorker.Result) {
        val retryDelay = synchronized(lock) {
            if (job.state != State.RUNNING) return
            if (result != ListenableWorker.Result.Retry) return finish(job)
            job.state = State.WAITING
            job.runAttemptCount++
            backoffMillis(job.request, job.runAttemptCount)
        }
        schedule(job, retryDelay)
    }

    private fun onFailure(job: Job, error: Throwable) {
        System.err.println("WorkManager stand-in: work '${job.name}' failed: $error")
        synchronized(lock) { if (job.state == State.RUNNING) finish(job) }
    }

    // Called with lock held.
    private fun finish(job: Job) {
        job.state = State.FINISHED
        job.disposable = null
        if (jobs[job.name] === job) jobs.remove(job.name)
    }

    private fun cancel(job: Job) {
        synchronized(lock) {
            if (job.state == State.FINISHED) return
            val disposable = job.disposable
            finish(job)
            disposable
        }?.dispose()
    }

    private fun cancelAll() = synchronized(lock) { jobs.values.toList() }.forEach(::cancel)

    companion object {
        /** Scheduler of all delays; tests set a TestScheduler through [reset]. */
        @JvmStatic
        @Volatile
        var scheduler: Scheduler = Schedulers.computation()
            private set

        private var instance: WorkManager? = null

        // Builds an instance on the first call, where the library throws unless WorkManager was
        // initialized.
        @JvmStatic
        fun getInstance(context: Context): WorkManager =
            synchronized(this) { instance ?: WorkManager(context).also { instance = it } }

        /** For tests: cancels all work, drops the shared instance and sets [scheduler]. */
        @JvmStatic
        @JvmOverloads
        fun reset(scheduler: Scheduler = Schedulers.computation()) {
            val old = synchronized(this) { instance.also { instance = null } }
            old?.cancelAll()
            this.scheduler = scheduler
        }

        // Attempt n (1 for the first retry) waits backoff * 2^(n-1), the EXPONENTIAL policy.
        private fun backoffMillis(request: WorkRequest, attempt: Int): Long =
            (request.backoffDelayMillis * (1L shl (attempt - 1).coerceAtMost(30))).coerceAtMost(WorkRequest.MAX_BACKOFF_MILLIS)
    }
}
