/*
 * Base type for queued events that carry a type, id, timestamp and send priority; two events are
 * equal whenever their ids match, whatever else differs.
 */
package ir.dorravo.event

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.storage.Time

abstract class Event {
    abstract val type: EventType
    abstract val id: String
    abstract val timestamp: Time
    abstract val priority: SendPriority

    override fun equals(other: Any?): Boolean {
        return other is Event && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
