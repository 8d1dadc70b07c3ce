/*
 * Holds the event queue in memory and mirrors changes to it into a private shared preferences
 * file, storing JSON keyed by event id. Callers push Upsert and Remove changes onto the relay. On
 * the cpu scheduler each change is added to a list. Once a second passes with no new change, the
 * whole list is written through a single editor and then cleared. takeAllEvents folds pending
 * additions and removals into the persisted list that callers read.
 */
package ir.dorravo.event

import android.content.Context
import android.content.SharedPreferences
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.config.ConfigManager
import ir.dorravo.config.MoshiHolder
import ir.dorravo.config.SchedulerHolder
import ir.dorravo.config.subscribeWithDefaults
import ir.dorravo.messaging.EventType
import ir.dorravo.storage.log.ErrorLogger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Keeps the pending events in memory and persists changes to them in shared preferences.
 */
internal class EventStore @Inject constructor(
    val moshi: MoshiHolder,
    val metrixConfig: ConfigManager,
    context: Context
) {
    val prefs: SharedPreferences = context.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE)
    val eventAdapter = moshi.adapterFor(Event::class.java)

    /**
     * Every write to preferences goes through this relay, so callers never edit prefs directly.
     */
    val changesRelay = PublishRelay.create<EventChange>()

    val eventCounts = mutableMapOf<EventType, Int>()

    var persistedEvents = emptyList<Event>()
    var pendingEvents = mutableListOf<Event>()
    /**
     * Ids to drop from the list on the next takeAllEvents call.
     */
    var removedKeys = mutableSetOf<String>()
    /**
     * Ids already saved, which persistEvent will keep upserting even when called with persist =
     * false.
     */
    val storedKeys = mutableSetOf<String>()

    init {
        setupPersister()
    }

    /**
     * Returns whether an Upsert was queued; the write itself happens later, after the debounce.
     */
    fun persistEvent(event: Event, persist: Boolean = true): Boolean {
        if (persist || storedKeys.contains(event.id)) {
            changesRelay.accept(EventChange.Upsert(event))
            return true
        } else {
            return false
        }
    }

    /**
     * Returns all events, after merging in the pending ones and applying the removals
     */
    fun takeAllEvents(): List<Event> {
        var events = persistedEvents

        // Pending events are appended before removals are applied, so an id in removedKeys also
        // drops a pending event with that id; each buffer is replaced by a new one once used.
        if (pendingEvents.isNotEmpty()) {
            events = events + pendingEvents
            pendingEvents = mutableListOf()
        }

        // Applying removals
        if (removedKeys.isNotEmpty()) {
            events = events.filter { !removedKeys.contains(it.id) }
            removedKeys = mutableSetOf()
        }
        // The merged list becomes the base for the next call.
        persistedEvents = events
        return events
    }

    fun incrementCount(type: EventType) {
        eventCounts[type] = (eventCounts[type] ?: 0) + 1
    }

    private fun setupPersister() {
        // Filled by the collector and drained by the subscriber, and both run on the cpu
        // scheduler.
        val changes = mutableListOf<EventChange>()
        changesRelay
            .observeOn(SchedulerHolder.cpuThread)
            .doOnNext(ChangeCollector(changes))
            // Debounce close-together upserts and removals so they are saved in a single call
            .debounce(1000, TimeUnit.MILLISECONDS, SchedulerHolder.cpuThread)
            .subscribeWithDefaults {
                if (changes.isNotEmpty()) {
                    ErrorLogger.debug("EventStore", "Persisting ${changes.size} changes in event store")
                    prefs.edit().also { editor ->
                        for (change in changes) {
                            when (change) {
                                is EventChange.Upsert -> {
                                    val event = change.event
                                    editor.putString(event.id, eventAdapter.toJson(event)).apply()
                                }

                                is EventChange.Remove -> {
                                    editor.remove(change.key)
                                }
                            }
                        }
                    }.apply()
                    // Cleared after writing, so the next batch holds only newer changes.
                    changes.clear()
                }
            }
    }

    /**
     * Records every change before the debounce, because the debounce on its own passes on only the
     * last change.
     */
    class ChangeCollector(private val list: MutableList<EventChange>) : Consumer<EventChange> {
        override fun accept(t: EventChange) {
            list.add(t)
        }
    }
}
