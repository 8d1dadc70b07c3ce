/*
 * Enqueues background work that posts stored events, but only while the SDK config is enabled.
 * Each call builds a fresh one-time request for EventsPosterTask and submits it under a fixed
 * unique work name.
 */
package ir.dorravo.event

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ir.dorravo.messaging.EventsPosterTask
import java.util.concurrent.TimeUnit

// Enqueues the events poster work when the SDK is enabled
internal class EventsPosterScheduler(val owner: EventSender) : Function0<Unit> {

    override fun invoke() {
        // When the config is disabled nothing is enqueued, and work that is already queued is left
        // as it is.
        if (owner.metrixConfig.config.enabled) {
            // If the worker asks for a retry, WorkManager waits exponentially longer each time,
            // starting from 10 seconds.
            val posterTaskBuilder = OneTimeWorkRequest.Builder(EventsPosterTask::class.java)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    10L,
                    TimeUnit.SECONDS
                )
                .addTag("metrix_events_sender_task")
                .addTag("metrix")

            // REPLACE cancels any pending work under the same unique name, so repeated calls keep
            // at most one queued poster.
            WorkManager.getInstance(owner.context)
                .beginUniqueWork(
                    "metrix_events_sender_task",
                    ExistingWorkPolicy.REPLACE,
                    posterTaskBuilder.build()
                ).enqueue()
        }
    }
}
