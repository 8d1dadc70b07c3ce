package ir.dorravo.config

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.dorravo.storage.Time
import ir.dorravo.storage.log.Logging
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The SDK's one scheduling helper. The SDK's own state is changed on a single "cpu" thread, network
 * calls run on the io scheduler and listeners of the app are called on the main thread.
 */
object SchedulerProvider {
    /**
     * One thread, so tasks scheduled here run one at a time in submission order and never run at
     * the same time as each other.
     */
    val cpuThread: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor { Thread(it, "metrix-cpu") })
    val IO: Scheduler get() = Schedulers.io()
    /**
     * Tasks are posted to the main looper and run only when it processes its queue.
     */
    val main: Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
    val ioScheduler get() = IO
    val mainScheduler get() = main
    val backgroundScheduler get() = cpuThread

    fun cpuThread() = cpuThread

    /** Runs the task on the cpu thread; an error it throws is logged, not passed on. */
    fun submit(task: () -> Unit) = schedule(task)
    fun schedule(task: () -> Unit) = runOn(cpuThread, task)
    fun runOnIo(task: () -> Unit) = runOn(IO, task)
    fun runOnMain(task: () -> Unit) = runOn(main, task)

    /**
     * The fromAction wrapper turns a thrown error into onError, which the default subscriber logs.
     */
    private fun runOn(scheduler: Scheduler, task: () -> Unit) {
        Completable.fromAction(task).subscribeOn(scheduler).subscribeWithDefaults()
    }

    fun now() = Time(System.currentTimeMillis(), TimeUnit.MILLISECONDS)

    fun <T : Any> justSubscribe(observable: Observable<T>, onNext: (T) -> Unit = {}) = observable.subscribeWithDefaults(onNext)

    /** Keeps the printable ASCII characters of a header value. */
    fun sanitize(value: String) = value.filter { it in ' '..'~' }
}

typealias SchedulerHolder = SchedulerProvider

fun now() = SchedulerProvider.now()

fun uiThread(task: () -> Unit) = SchedulerProvider.runOnMain(task)

/** Runs the task on the cpu thread after the delay, right away when none is given. */
fun after(delay: Time = Time(0, TimeUnit.MILLISECONDS), task: () -> Unit) {
    // Even with zero delay the task goes through the cpu thread's executor, so it never runs
    // inline on the caller.
    Completable.timer(delay.toMillis(), TimeUnit.MILLISECONDS, SchedulerProvider.cpuThread)
        .andThen(Completable.fromAction(task))
        .subscribeWithDefaults()
}

/**
 * The error handler is required. Without one, RxJava sends the failure to its global handler,
 * which by default crashes the thread.
 */
fun Completable.subscribeWithDefaults(onComplete: () -> Unit = {}) =
    subscribe(onComplete, { Logging.error("Utils", "Unhandled error in a scheduled task", it) })

fun <T : Any> Observable<T>.subscribeWithDefaults(onNext: (T) -> Unit) =
    subscribe(onNext, { Logging.error("Utils", "Unhandled error in a scheduled task", it) })

/** Fires and forgets: the outcome is only logged. */
fun Completable.dontDisturb() = subscribeWithDefaults()

/** Non-negative remainder, so a negative value still gives a valid index. */
fun modulo(value: Long, divisor: Int): Int = Math.floorMod(value, divisor.toLong()).toInt()

/** Trimmed text, or null when nothing is left. */
fun String?.clean(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

/**
 * Null values are dropped rather than written as "null". For example, {a=1, b=null} gives {a="1"}.
 */
fun toStringMap(map: Map<String, Any?>): Map<String, String> =
    map.filterValues { it != null }.mapValues { it.value.toString() }
