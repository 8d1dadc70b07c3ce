/*
 * Builds the log entry for events dropped because too many of the same type are already pending,
 * adding the store's current count for that type.
 */
package ir.dorravo.event

import ir.dorravo.storage.log.Logs

internal class IgnoredEventLogger(val store: EventStore, val event: Event) : (Logs.Logger) -> Unit {
    override fun invoke(scope: Logs.Logger) {
        scope.message("Ignoring ${scope.events.size} events with type ${event.type}, too many events of this type are already pending")
        scope.data("Pending Count", store.eventCounts[event.type])
    }
}
