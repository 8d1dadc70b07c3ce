package ir.dorravo.event

import android.content.Context
import ir.dorravo.UserIdManager
import ir.dorravo.config.AppInfo
import ir.dorravo.config.ConfigManager
import ir.dorravo.config.MetrixLifecycle
import ir.dorravo.config.MoshiHolder
import ir.dorravo.remote.NetworkCourier
import ir.dorravo.storage.rx.with
import javax.inject.Inject

/**
 * Keeps each new event in the event store and has the pending events sent.
 */
internal class PostOffice @Inject constructor(
    val eventStore: EventStore,
    val eventTimeProvider: EventTimeProvider,
    val configManager: ConfigManager,
    val networkCourier: NetworkCourier,
    val userIdManager: UserIdManager,
    val context: Context,
    val lifecycle: MetrixLifecycle,
    val moshi: MoshiHolder
) {

    /**
     * Memory, count and disk are all updated before posting is scheduled, so the event is stored
     * before any send is attempted.
     */
    fun enqueue(event: Event) {
        eventStore.pendingEvents.add(event)
        eventStore.incrementCount(event.type)
        eventStore.persistEvent(event)
        schedulePosting()
    }

    /** Has the pending events sent once the config is known, so a disabled SDK sends nothing. */
    fun schedulePosting() {
        // If no component is set when the config arrives, this call posts nothing.
        lifecycle.awaitConfigUpdate().with {
            AppInfo.metrixComponent?.let { EventsPosterScheduler(it.eventSender)() }
        }
    }
}

/** Named by the component's wiring and handed to PostOffice; nothing reads it. */
internal class EventTimeProvider @Inject constructor()

/** A change to the persisted events. */
internal sealed class EventChange {
    class Upsert(val event: Event) : EventChange()
    class Remove(val key: String) : EventChange()
}
