// Stand-in for androidx.work written for this project (not the real library): only what the SDK calls.
package androidx.work

import java.util.concurrent.TimeUnit

/**
 * The library also has LINEAR.
 */
enum class BackoffPolicy { EXPONENTIAL }

/** A request to run [workerClass] once its initial delay has passed. */
abstract class WorkRequest internal constructor(builder: Builder<*, *>) {
    internal val workerClass: Class<out ListenableWorker> = builder.workerClass
    internal val initialDelayMillis: Long = builder.initialDelayMillis
    internal val backoffDelayMillis: Long = builder.backoffDelayMillis

    abstract class Builder<B : Builder<B, W>, W : WorkRequest> internal constructor(
        internal val workerClass: Class<out ListenableWorker>
    ) {
        internal var initialDelayMillis = 0L
        /**
         * Not clamped here. The library keeps the backoff between 10 seconds and 5 hours.
         */
        internal var backoffDelayMillis = DEFAULT_BACKOFF_DELAY_MILLIS

        /** Tags are not kept: nothing reads them. */
        fun addTag(tag: String): B = self {}

        fun setInitialDelay(duration: Long, timeUnit: TimeUnit): B =
            self { initialDelayMillis = timeUnit.toMillis(duration) }

        /** Only EXPONENTIAL exists here, so the policy is not kept. */
        fun setBackoffCriteria(backoffPolicy: BackoffPolicy, backoffDelay: Long, timeUnit: TimeUnit): B =
            self { backoffDelayMillis = timeUnit.toMillis(backoffDelay) }

        abstract fun build(): W

        @Suppress("UNCHECKED_CAST")
        private inline fun self(change: () -> Unit): B {
            change()
            return this as B
        }
    }

    companion object {
        /** Backoff used when setBackoffCriteria was not called. */
        const val DEFAULT_BACKOFF_DELAY_MILLIS = 30_000L
        /** Longest delay between two attempts. */
        const val MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L
    }
}

class OneTimeWorkRequest private constructor(builder: Builder) : WorkRequest(builder) {
    class Builder(workerClass: Class<out ListenableWorker>) :
        WorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {
        override fun build(): OneTimeWorkRequest = OneTimeWorkRequest(this)
    }
}
