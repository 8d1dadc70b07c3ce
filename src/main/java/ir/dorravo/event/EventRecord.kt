/*
 * Base type for event records with a type, id and timestamp; equality and hashing use only the id.
 */
package ir.dorravo.event

import ir.dorravo.messaging.EventType
import ir.dorravo.storage.Time

abstract class EventRecord {
    abstract val type: EventType
    abstract val id: String
    abstract val timestamp: Time

    override fun equals(other: Any?): Boolean {
        return other is EventRecord && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
