/*
 * Each event kind appears twice: once as an Event subclass with a sendPriority field, and once as
 * an EventRecord subclass with the same fields and JSON keys but no priority. toParcelEvent copies
 * an Event into its matching EventRecord field by field, so the priority is dropped and never
 * written into a parcel. An Event subclass without a branch there makes toParcelEvent throw
 * IllegalArgumentException. A new event kind therefore needs a stored class, a parcel class and a
 * branch together.
 */
package ir.dorravo.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.event.Event
import ir.dorravo.event.EventRecord
import ir.dorravo.storage.Time

/*
 * The events as they are kept in the event store (subclasses of Event, with their send priority)
 * and as they are sent in a parcel (subclasses of EventRecord, without it).
 */

@JsonClass(generateAdapter = true)
internal class SessionStartEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "sendPriority") override val priority: SendPriority
) : Event()

/**
 * Ends a session. Besides the session fields it carries flow, a list of strings, and duration as a
 * Long, and both are copied unchanged into SessionStopParcelEvent.
 */
@JsonClass(generateAdapter = true)
internal class SessionStopEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "sendPriority") override val priority: SendPriority,
    @Json(name = "flow") val flow: List<String>,
    @Json(name = "duration") val duration: Long
) : Event()

/**
 * A named event from the app. Attributes map names to strings and metrics map names to doubles,
 * and both maps pass into CustomParcelEvent as they are.
 */
@JsonClass(generateAdapter = true)
internal class CustomEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "sendPriority") override val priority: SendPriority,
    @Json(name = "name") val name: String,
    @Json(name = "attributes") val attributes: Map<String, String>,
    @Json(name = "metrics") val metrics: Map<String, Double>
) : Event()

/**
 * Unlike the other stored events, it has no session fields and takes no type in its constructor.
 * messageName is read and written under the JSON key "name".
 */
@JsonClass(generateAdapter = true)
internal class SystemEvent(
    @Json(name = "id") override val id: String,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "sendPriority") override val priority: SendPriority,
    @Json(name = "name") val messageName: MetrixMessage,
    @Json(name = "data") val data: Map<String, String>
) : Event() {
    // Fixed in the class body, so every SystemEvent reports METRIX_MESSAGE. toParcelEvent copies
    // this value into the type of SystemParcelEvent.
    override val type = EventType.METRIX_MESSAGE
}

/**
 * A revenue record. orderId may be null and stays null in ParcelRevenue, and currency is limited
 * to the RevenueCurrency values.
 */
@JsonClass(generateAdapter = true)
internal class Revenue(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "sendPriority") override val priority: SendPriority,
    @Json(name = "name") val name: String,
    @Json(name = "revenue") val revenue: Double,
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "currency") val currency: RevenueCurrency
) : Event()

/**
 * Parcel form of SessionStartEvent, with the same fields and JSON keys minus sendPriority.
 */
@JsonClass(generateAdapter = true)
internal class SessionStartParcelEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time
) : EventRecord()

/**
 * Parcel form of SessionStopEvent, keeping flow and duration under the same keys.
 */
@JsonClass(generateAdapter = true)
internal class SessionStopParcelEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "flow") val flow: List<String>,
    @Json(name = "duration") val duration: Long
) : EventRecord()

/**
 * Parcel form of CustomEvent, keeping the name, attributes and metrics maps.
 */
@JsonClass(generateAdapter = true)
internal class CustomParcelEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "name") val name: String,
    @Json(name = "attributes") val attributes: Map<String, String>,
    @Json(name = "metrics") val metrics: Map<String, Double>
) : EventRecord()

/**
 * Parcel form of SystemEvent. Here type is a constructor parameter, and toParcelEvent fills it
 * from the stored event's fixed METRIX_MESSAGE.
 */
@JsonClass(generateAdapter = true)
internal class SystemParcelEvent(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "name") val messageName: MetrixMessage,
    @Json(name = "data") val data: Map<String, String>
) : EventRecord()

/**
 * Parcel form of Revenue, with a nullable orderId as in the stored class.
 */
@JsonClass(generateAdapter = true)
internal class ParcelRevenue(
    override val type: EventType,
    @Json(name = "id") override val id: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "sessionNum") val sessionNum: Int,
    @Json(name = "timestamp") override val timestamp: Time,
    @Json(name = "name") val name: String,
    @Json(name = "revenue") val revenue: Double,
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "currency") val currency: RevenueCurrency
) : EventRecord()

/** The form an event is sent in. */
internal fun Event.toParcelEvent(): EventRecord = when (this) {
    is SessionStartEvent -> SessionStartParcelEvent(type, id, sessionId, sessionNum, timestamp)
    is SessionStopEvent -> SessionStopParcelEvent(type, id, sessionId, sessionNum, timestamp, flow, duration)
    is CustomEvent -> CustomParcelEvent(type, id, sessionId, sessionNum, timestamp, name, attributes, metrics)
    is SystemEvent -> SystemParcelEvent(type, id, timestamp, messageName, data)
    is Revenue -> ParcelRevenue(type, id, sessionId, sessionNum, timestamp, name, revenue, orderId, currency)
    else -> throw IllegalArgumentException("Unknown event type $type")
}
