/*
 * Converts each event class, the parcel variants included, to and from a flat JSON object, with
 * one adapter class per event type. Every adapter asks Moshi once, at construction, for the leaf
 * adapters it needs and reuses them on every call. fromJson reads keys in any order into nullable
 * locals, skips unknown keys, and builds the event only after the object closes, failing through
 * missing for any required key never seen. toJson writes every property under a fixed key order.
 * The shared helpers above the adapters turn null or absent values into JsonDataException messages
 * that name the property and, where it differs, its JSON key.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.storage.Time

/*
 * Hand-written counterparts of the Moshi generated adapters for the classes in Events.kt. Moshi
 * finds each one by name (<ClassName>JsonAdapter) through the public (Moshi) constructor.
 *
 * The "type" property is neither written nor read here: RuntimeJsonAdapterFactory writes the
 * "type" label itself and strips it before delegating, so fromJson gives each class its fixed
 * EventType.
 *
 * In each adapter the order of the names in options fixes the indices selectName returns, which
 * the when branches in fromJson match; reordering them means renumbering those branches.
 */

private fun <T> JsonAdapter<T>.nonNull(reader: JsonReader, name: String, jsonName: String = name): T =
    fromJson(reader) ?: throw JsonDataException(
        "Non-null value '$name'${if (jsonName != name) " (JSON name '$jsonName')" else ""} was null at ${reader.path}"
    )

/**
 * Returning Nothing lets a call sit on the right of ?: in the constructor arguments, where it runs
 * only for a key the loop never saw; missing(reader, "priority", "sendPriority") produces
 * "Required property 'priority' (JSON name 'sendPriority') missing at" followed by the reader's
 * path.
 */
private fun missing(reader: JsonReader, name: String, jsonName: String = name): Nothing =
    throw JsonDataException(
        "Required property '$name'${if (jsonName != name) " (JSON name '$jsonName')" else ""} missing at ${reader.path}"
    )

/**
 * selectName leaves an unrecognised name unconsumed, so the name and then its value are each
 * skipped to reach the next key; unknown keys are therefore ignored, unless the reader is set to
 * fail on unknown input, in which case Moshi throws here.
 */
private fun JsonReader.skipNameAndValue() {
    skipName()
    skipValue()
}

/**
 * Because this returns Nothing, the compiler treats value as non-null after `if (value == null)
 * nullValue()`, which lets each toJson read value's properties directly; a null event always
 * throws rather than producing JSON null.
 */
private fun nullValue(): Nothing =
    throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

/**
 * Runtime types for List<String> and Map<String, String>, built once and shared by all adapters
 * here that need them.
 */
private val STRING_LIST = Types.newParameterizedType(List::class.java, String::class.java)
private val STRING_MAP = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
/**
 * javaObjectType yields java.lang.Double; plain Double::class.java would be the primitive double,
 * which cannot serve as a Map type argument.
 */
private val DOUBLE_MAP =
    Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType)

/**
 * Maps SessionStartEvent to five keys; the Kotlin property priority travels under the JSON key
 * sendPriority, and every other property keeps its own name.
 */
internal class SessionStartEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStartEvent>() {
    private val options = JsonReader.Options.of("id", "sessionId", "sessionNum", "timestamp", "sendPriority")
    // The third argument names the property in Moshi's lookup-failure messages; this one String
    // adapter also serves sessionId, since adapters are chosen by type, not by key.
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val priorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "priority")

    override fun toString(): String = "GeneratedJsonAdapter(SessionStartEvent)"

    // Each local starts as null, meaning not yet seen; a key that appears twice keeps its last
    // value, and validation waits for endObject, so keys may arrive in any order. For input
    // holding only "id", the loop ends with sessionId still null and the first missing check, on
    // sessionId, throws.
    override fun fromJson(reader: JsonReader): SessionStartEvent {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var priority: SendPriority? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the name within options or -1, and no other value,
            // so the when needs no else branch.
            when (reader.selectName(options)) {
                // nonNull decodes the value and throws JsonDataException when it decodes to null,
                // so an explicit JSON null fails at its own key, while an absent key fails only
                // after the loop, through missing.
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> priority = priorityAdapter.nonNull(reader, "priority", "sendPriority")
                -1 -> reader.skipNameAndValue()
            }
        }
        // The whole object, unknown keys included, is consumed before any required-property check
        // runs.
        reader.endObject()
        // type is never taken from input but fixed to SESSION_START; arguments are evaluated left
        // to right, so the first absent property in this list is the one reported.
        return SessionStartEvent(
            type = EventType.SESSION_START,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            priority = priority ?: missing(reader, "priority", "sendPriority")
        )
    }

    // Writes all five keys in one fixed order whatever order the input had; fromJson accepts any
    // order, so changing this order changes only the text produced.
    override fun toJson(writer: JsonWriter, value: SessionStartEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        // This key must stay sendPriority to match options index 4; written as "priority" it would
        // be skipped as unknown on reading and then reported missing.
        writer.name("sendPriority")
        priorityAdapter.toJson(writer, value.priority)
        writer.endObject()
    }
}

/**
 * Extends the session-start layout with flow, a list of strings, and duration, a Long, at options
 * indices 5 and 6 after the five shared keys.
 */
internal class SessionStopEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStopEvent>() {
    private val options = JsonReader.Options.of(
        "id", "sessionId", "sessionNum", "timestamp", "sendPriority", "flow", "duration"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val priorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "priority")
    /**
     * Built from STRING_LIST, so the JSON array under flow decodes into List<String>; an empty
     * array gives an empty list, while a JSON null fails through nonNull.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(STRING_LIST, emptySet(), "flow")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "duration")

    override fun toString(): String = "GeneratedJsonAdapter(SessionStopEvent)"

    /**
     * Same scheme as the session-start adapter with two extra locals; duration is read through the
     * Long adapter, so a number that is fractional or does not fit in a long fails inside Moshi
     * rather than being truncated.
     */
    override fun fromJson(reader: JsonReader): SessionStopEvent {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var priority: SendPriority? = null
        var flow: List<String>? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> priority = priorityAdapter.nonNull(reader, "priority", "sendPriority")
                5 -> flow = listOfStringAdapter.nonNull(reader, "flow")
                6 -> duration = longAdapter.nonNull(reader, "duration")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // Checks run in argument order, so with only flow absent the error names flow, and with
        // both flow and duration absent it still names flow.
        return SessionStopEvent(
            type = EventType.SESSION_STOP,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            priority = priority ?: missing(reader, "priority", "sendPriority"),
            flow = flow ?: missing(reader, "flow"),
            duration = duration ?: missing(reader, "duration")
        )
    }

    /**
     * Writes the seven keys in options order; flow is written through the list adapter even when
     * empty, as [].
     */
    override fun toJson(writer: JsonWriter, value: SessionStopEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("sendPriority")
        priorityAdapter.toJson(writer, value.priority)
        writer.name("flow")
        listOfStringAdapter.toJson(writer, value.flow)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}

/**
 * Adds an event name plus two maps, attributes with string values and metrics with numeric values,
 * after the five shared keys.
 */
internal class CustomEventJsonAdapter(moshi: Moshi) : JsonAdapter<CustomEvent>() {
    private val options = JsonReader.Options.of(
        "id", "sessionId", "sessionNum", "timestamp", "sendPriority", "name", "attributes", "metrics"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val priorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "priority")
    private val mapOfStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(STRING_MAP, emptySet(), "attributes")
    /**
     * Values decode as java.lang.Double through DOUBLE_MAP, so a JSON integer such as 3 comes back
     * as 3.0.
     */
    private val mapOfDoubleAdapter: JsonAdapter<Map<String, Double>> =
        moshi.adapter(DOUBLE_MAP, emptySet(), "metrics")

    override fun toString(): String = "GeneratedJsonAdapter(CustomEvent)"

    /**
     * Eight locals, one per key; name reuses the String adapter built for id, so its null check
     * and error text follow the same path as the other string keys.
     */
    override fun fromJson(reader: JsonReader): CustomEvent {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var priority: SendPriority? = null
        var name: String? = null
        var attributes: Map<String, String>? = null
        var metrics: Map<String, Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> priority = priorityAdapter.nonNull(reader, "priority", "sendPriority")
                // Index 5 means name here but flow in SessionStopEventJsonAdapter; indices belong
                // to each adapter's own options list.
                5 -> name = stringAdapter.nonNull(reader, "name")
                6 -> attributes = mapOfStringAdapter.nonNull(reader, "attributes")
                7 -> metrics = mapOfDoubleAdapter.nonNull(reader, "metrics")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // type is fixed to CUSTOM; attributes and metrics are both required, so an event with no
        // metrics must still carry an empty object {} under that key.
        return CustomEvent(
            type = EventType.CUSTOM,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            priority = priority ?: missing(reader, "priority", "sendPriority"),
            name = name ?: missing(reader, "name"),
            attributes = attributes ?: missing(reader, "attributes"),
            metrics = metrics ?: missing(reader, "metrics")
        )
    }

    /**
     * Writes name, attributes and metrics after the five shared keys; map entries come out in the
     * map's own iteration order.
     */
    override fun toJson(writer: JsonWriter, value: CustomEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("sendPriority")
        priorityAdapter.toJson(writer, value.priority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("attributes")
        mapOfStringAdapter.toJson(writer, value.attributes)
        writer.name("metrics")
        mapOfDoubleAdapter.toJson(writer, value.metrics)
        writer.endObject()
    }
}

/** SystemEvent's type is fixed inside the class (METRIX_MESSAGE), so it has no type parameter. */
internal class SystemEventJsonAdapter(moshi: Moshi) : JsonAdapter<SystemEvent>() {
    /**
     * With no sessionId or sessionNum keys the indices shift from the session-based adapters:
     * sendPriority is 2 and name is 3.
     */
    private val options = JsonReader.Options.of("id", "timestamp", "sendPriority", "name", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val priorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "priority")
    /**
     * Decodes the value under the JSON key name into a MetrixMessage, which fromJson stores as
     * messageName.
     */
    private val messageAdapter: JsonAdapter<MetrixMessage> =
        moshi.adapter(MetrixMessage::class.java, emptySet(), "messageName")
    private val mapOfStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(STRING_MAP, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(SystemEvent)"

    /**
     * Input that also carries sessionId or sessionNum is still accepted, those keys going through
     * the -1 skip; data is a required string map.
     */
    override fun fromJson(reader: JsonReader): SystemEvent {
        var id: String? = null
        var timestamp: Time? = null
        var priority: SendPriority? = null
        var messageName: MetrixMessage? = null
        var data: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                2 -> priority = priorityAdapter.nonNull(reader, "priority", "sendPriority")
                // The property messageName is read from the key name, so both names appear in its
                // null and missing messages.
                3 -> messageName = messageAdapter.nonNull(reader, "messageName", "name")
                4 -> data = mapOfStringAdapter.nonNull(reader, "data")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // Arguments are checked in the order id, timestamp, priority, messageName, data, so input
        // holding only data reports id as missing.
        return SystemEvent(
            id = id ?: missing(reader, "id"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            priority = priority ?: missing(reader, "priority", "sendPriority"),
            messageName = messageName ?: missing(reader, "messageName", "name"),
            data = data ?: missing(reader, "data")
        )
    }

    /**
     * Writes messageName under the key name, the key fromJson maps to index 3, so output read back
     * by this adapter restores the same message.
     */
    override fun toJson(writer: JsonWriter, value: SystemEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("sendPriority")
        priorityAdapter.toJson(writer, value.priority)
        writer.name("name")
        messageAdapter.toJson(writer, value.messageName)
        writer.name("data")
        mapOfStringAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}

/**
 * Nine keys, the most of any adapter here; orderId is the only property allowed to be null or
 * absent.
 */
internal class RevenueJsonAdapter(moshi: Moshi) : JsonAdapter<Revenue>() {
    private val options = JsonReader.Options.of(
        "id", "sessionId", "sessionNum", "timestamp", "sendPriority", "name", "revenue", "orderId", "currency"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Built from the same String lookup as stringAdapter but typed String?, so fromJson can store
     * its null result without the nonNull check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val priorityAdapter: JsonAdapter<SendPriority> =
        moshi.adapter(SendPriority::class.java, emptySet(), "priority")
    /**
     * A JSON integer such as 500 under revenue reads back as 500.0.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "revenue")
    private val currencyAdapter: JsonAdapter<RevenueCurrency> =
        moshi.adapter(RevenueCurrency::class.java, emptySet(), "currency")

    override fun toString(): String = "GeneratedJsonAdapter(Revenue)"

    override fun fromJson(reader: JsonReader): Revenue {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var priority: SendPriority? = null
        var name: String? = null
        var revenue: Double? = null
        var orderId: String? = null // nullable without a default: absent and null both give null
        var currency: RevenueCurrency? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> priority = priorityAdapter.nonNull(reader, "priority", "sendPriority")
                5 -> name = stringAdapter.nonNull(reader, "name")
                6 -> revenue = doubleAdapter.nonNull(reader, "revenue")
                // A second orderId key overwrites the first even with null, so
                // {"orderId":"A1","orderId":null} ends with null.
                7 -> orderId = nullableStringAdapter.fromJson(reader)
                8 -> currency = currencyAdapter.nonNull(reader, "currency")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // orderId is passed through unchecked; the other eight arguments go through missing,
        // checked in the order listed.
        return Revenue(
            type = EventType.REVENUE,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            priority = priority ?: missing(reader, "priority", "sendPriority"),
            name = name ?: missing(reader, "name"),
            revenue = revenue ?: missing(reader, "revenue"),
            orderId = orderId,
            currency = currency ?: missing(reader, "currency")
        )
    }

    override fun toJson(writer: JsonWriter, value: Revenue?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("sendPriority")
        priorityAdapter.toJson(writer, value.priority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        // With a null orderId the writer drops the pending name unless serializeNulls is enabled,
        // so the key is usually absent from the output; fromJson reads that absence as null.
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("currency")
        currencyAdapter.toJson(writer, value.currency)
        writer.endObject()
    }
}

/**
 * Same keys as SessionStartEvent minus sendPriority, so this form carries no send priority.
 */
internal class SessionStartParcelEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStartParcelEvent>() {
    private val options = JsonReader.Options.of("id", "sessionId", "sessionNum", "timestamp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")

    override fun toString(): String = "GeneratedJsonAdapter(SessionStartParcelEvent)"

    /**
     * A sendPriority key, as written by SessionStartEventJsonAdapter, falls to the -1 branch and
     * is skipped, so session-start JSON with a priority still decodes here.
     */
    override fun fromJson(reader: JsonReader): SessionStartParcelEvent {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // type is fixed to SESSION_START, the same value the non-parcel start adapter uses.
        return SessionStartParcelEvent(
            type = EventType.SESSION_START,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp")
        )
    }

    /**
     * Output lacks sendPriority, so SessionStartEventJsonAdapter cannot read it back: its missing
     * check on priority throws.
     */
    override fun toJson(writer: JsonWriter, value: SessionStartParcelEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}

/**
 * The session-stop layout without sendPriority, so flow and duration move down to indices 4 and 5.
 */
internal class SessionStopParcelEventJsonAdapter(moshi: Moshi) : JsonAdapter<SessionStopParcelEvent>() {
    private val options = JsonReader.Options.of("id", "sessionId", "sessionNum", "timestamp", "flow", "duration")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(STRING_LIST, emptySet(), "flow")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "duration")

    override fun toString(): String = "GeneratedJsonAdapter(SessionStopParcelEvent)"

    override fun fromJson(reader: JsonReader): SessionStopParcelEvent {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var flow: List<String>? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> flow = listOfStringAdapter.nonNull(reader, "flow")
                5 -> duration = longAdapter.nonNull(reader, "duration")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // type is fixed to SESSION_STOP; flow and duration stay required here as in the non-parcel
        // form.
        return SessionStopParcelEvent(
            type = EventType.SESSION_STOP,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            flow = flow ?: missing(reader, "flow"),
            duration = duration ?: missing(reader, "duration")
        )
    }

    /**
     * Writes the six keys in options order, with duration as a JSON integer from the Long adapter.
     */
    override fun toJson(writer: JsonWriter, value: SessionStopParcelEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("flow")
        listOfStringAdapter.toJson(writer, value.flow)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}

/**
 * The custom-event layout without sendPriority; name, attributes and metrics sit at indices 4 to
 * 6.
 */
internal class CustomParcelEventJsonAdapter(moshi: Moshi) : JsonAdapter<CustomParcelEvent>() {
    private val options = JsonReader.Options.of(
        "id", "sessionId", "sessionNum", "timestamp", "name", "attributes", "metrics"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val mapOfStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(STRING_MAP, emptySet(), "attributes")
    private val mapOfDoubleAdapter: JsonAdapter<Map<String, Double>> =
        moshi.adapter(DOUBLE_MAP, emptySet(), "metrics")

    override fun toString(): String = "GeneratedJsonAdapter(CustomParcelEvent)"

    /**
     * CustomEvent JSON decodes here, its sendPriority key skipped as unknown; the reverse
     * direction fails with priority missing.
     */
    override fun fromJson(reader: JsonReader): CustomParcelEvent {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var name: String? = null
        var attributes: Map<String, String>? = null
        var metrics: Map<String, Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> name = stringAdapter.nonNull(reader, "name")
                5 -> attributes = mapOfStringAdapter.nonNull(reader, "attributes")
                6 -> metrics = mapOfDoubleAdapter.nonNull(reader, "metrics")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // type is fixed to CUSTOM; both maps are required even when they would be empty.
        return CustomParcelEvent(
            type = EventType.CUSTOM,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            name = name ?: missing(reader, "name"),
            attributes = attributes ?: missing(reader, "attributes"),
            metrics = metrics ?: missing(reader, "metrics")
        )
    }

    override fun toJson(writer: JsonWriter, value: CustomParcelEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("attributes")
        mapOfStringAdapter.toJson(writer, value.attributes)
        writer.name("metrics")
        mapOfDoubleAdapter.toJson(writer, value.metrics)
        writer.endObject()
    }
}

/**
 * Four keys, id, timestamp, the message under name, and data, with no session or priority keys.
 */
internal class SystemParcelEventJsonAdapter(moshi: Moshi) : JsonAdapter<SystemParcelEvent>() {
    private val options = JsonReader.Options.of("id", "timestamp", "name", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val messageAdapter: JsonAdapter<MetrixMessage> =
        moshi.adapter(MetrixMessage::class.java, emptySet(), "messageName")
    private val mapOfStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(STRING_MAP, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(SystemParcelEvent)"

    /**
     * Any sessionId, sessionNum or sendPriority key in the input is skipped, so SystemEvent JSON
     * decodes here unchanged.
     */
    override fun fromJson(reader: JsonReader): SystemParcelEvent {
        var id: String? = null
        var timestamp: Time? = null
        var messageName: MetrixMessage? = null
        var data: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                2 -> messageName = messageAdapter.nonNull(reader, "messageName", "name")
                3 -> data = mapOfStringAdapter.nonNull(reader, "data")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // This constructor takes type explicitly, fixed here to METRIX_MESSAGE.
        return SystemParcelEvent(
            type = EventType.METRIX_MESSAGE,
            id = id ?: missing(reader, "id"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            messageName = messageName ?: missing(reader, "messageName", "name"),
            data = data ?: missing(reader, "data")
        )
    }

    /**
     * messageName goes under the key name, which is options index 2 here rather than 3 as in
     * SystemEventJsonAdapter.
     */
    override fun toJson(writer: JsonWriter, value: SystemParcelEvent?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("name")
        messageAdapter.toJson(writer, value.messageName)
        writer.name("data")
        mapOfStringAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}

/**
 * The revenue layout without sendPriority: eight keys, with orderId at index 6 and currency at 7.
 */
internal class ParcelRevenueJsonAdapter(moshi: Moshi) : JsonAdapter<ParcelRevenue>() {
    private val options = JsonReader.Options.of(
        "id", "sessionId", "sessionNum", "timestamp", "name", "revenue", "orderId", "currency"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionNum")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "timestamp")
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "revenue")
    private val currencyAdapter: JsonAdapter<RevenueCurrency> =
        moshi.adapter(RevenueCurrency::class.java, emptySet(), "currency")

    override fun toString(): String = "GeneratedJsonAdapter(ParcelRevenue)"

    /**
     * Same decoding as RevenueJsonAdapter minus priority; orderId alone may remain null when the
     * loop ends.
     */
    override fun fromJson(reader: JsonReader): ParcelRevenue {
        var id: String? = null
        var sessionId: String? = null
        var sessionNum: Int? = null
        var timestamp: Time? = null
        var name: String? = null
        var revenue: Double? = null
        var orderId: String? = null
        var currency: RevenueCurrency? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.nonNull(reader, "id")
                1 -> sessionId = stringAdapter.nonNull(reader, "sessionId")
                2 -> sessionNum = intAdapter.nonNull(reader, "sessionNum")
                3 -> timestamp = timeAdapter.nonNull(reader, "timestamp")
                4 -> name = stringAdapter.nonNull(reader, "name")
                5 -> revenue = doubleAdapter.nonNull(reader, "revenue")
                // Read without nonNull, so a JSON null is kept as null instead of throwing.
                6 -> orderId = nullableStringAdapter.fromJson(reader)
                7 -> currency = currencyAdapter.nonNull(reader, "currency")
                -1 -> reader.skipNameAndValue()
            }
        }
        reader.endObject()
        // Checks run left to right, so input missing both name and currency reports name.
        return ParcelRevenue(
            type = EventType.REVENUE,
            id = id ?: missing(reader, "id"),
            sessionId = sessionId ?: missing(reader, "sessionId"),
            sessionNum = sessionNum ?: missing(reader, "sessionNum"),
            timestamp = timestamp ?: missing(reader, "timestamp"),
            name = name ?: missing(reader, "name"),
            revenue = revenue ?: missing(reader, "revenue"),
            orderId = orderId,
            currency = currency ?: missing(reader, "currency")
        )
    }

    override fun toJson(writer: JsonWriter, value: ParcelRevenue?) {
        if (value == null) nullValue()
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("sessionNum")
        intAdapter.toJson(writer, value.sessionNum)
        writer.name("timestamp")
        timeAdapter.toJson(writer, value.timestamp)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("revenue")
        doubleAdapter.toJson(writer, value.revenue)
        writer.name("orderId")
        nullableStringAdapter.toJson(writer, value.orderId)
        // currency is written last, after orderId, though fromJson accepts it in any position.
        writer.name("currency")
        currencyAdapter.toJson(writer, value.currency)
        writer.endObject()
    }
}
