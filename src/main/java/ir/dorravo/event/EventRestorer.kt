/*
 * Reloads the events saved in shared preferences into the event store and returns the highest send
 * priority among them. Each stored JSON string is decoded with the store's adapter. Decoded events
 * join the pending list, the stored keys and the per-type counts. Entries that fail to decode are
 * logged, and removals for them are sent through the store's change relay. The result is null when
 * nothing is stored or when every entry failed to decode.
 */
package ir.dorravo.event

import com.squareup.moshi.JsonDataException
import ir.dorravo.messaging.SendPriority
import ir.dorravo.storage.log.ErrorLogger
import java.io.IOException
import java.util.concurrent.Callable

internal class EventRestorer(val store: EventStore) : Callable<SendPriority?> {
    override fun call(): SendPriority? {

        val sharedPrefs = store.prefs
        val keys = sharedPrefs.all.keys
        val restoredEvents = mutableListOf<Event>()
        val invalidKeys = mutableListOf<String>()

        if (keys.size > 0) {
            // Starts at WHENEVER and is raised by each restored event with a greater priority,
            // following SendPriority's ordering.
            var highestPendingPriority = SendPriority.WHENEVER
            for (key in keys) {
                // Blank or missing values are skipped, and they are not marked invalid.
                val eventData = store.prefs.getString(key, "")
                if (!eventData.isNullOrBlank()) {
                    val event = try {
                        store.eventAdapter.fromJson(eventData)
                    } catch (e: Exception) {
                        when (e) {
                            // JSON might be corrupted
                            is IOException, is JsonDataException -> {
                                ErrorLogger.error(
                                    "EventStore", "Unable to recover persisted event",
                                    e,
                                    "Event Data" to eventData
                                )
                                // The key is only collected here; the Remove changes are sent
                                // after the loop.
                                invalidKeys.add(key)
                                null
                            }
                            else -> {
                                // Any other exception propagates out of call().
                                throw e
                            }
                        }
                    }
                    event?.let { event ->
                        restoredEvents.add(event)
                        store.incrementCount(event.type)
                        if (event.priority > highestPendingPriority) {
                            highestPendingPriority = event.priority
                        }
                    }
                }
            }
            // Restored ids count as stored, so persistEvent keeps upserting them even when called
            // with persist = false.
            store.pendingEvents.addAll(restoredEvents)
            store.storedKeys.addAll(restoredEvents.map { it.id })

            // Log restored event types and counts
            val typeCounts =
                restoredEvents
                    .groupBy { it.type }
                    .map { (type, events) -> type to events.size }
                    .toMap()
            // The count in this message is every key read, including invalid and blank entries,
            // not just the restored events.
            ErrorLogger.info(
                "EventStore", "Restored ${keys.size} pending events, will schedule with priority $highestPendingPriority",
                "Event Types" to typeCounts
            )

            invalidKeys.forEach {
                store.changesRelay.accept(EventChange.Remove(it))
            }
            // Blank entries are not counted as invalid, so a store holding only blank values
            // returns WHENEVER instead of null.
            if (invalidKeys.size == keys.size) {
                // All restored events were invalid
                return null
            }
            return highestPendingPriority
        }
        return null
    }
}
