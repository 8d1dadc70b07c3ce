/*
 * Builds and holds the shared Moshi instance used for JSON conversion. createMoshi registers
 * number, time, Parcel and date adapters, plus two polymorphic factories that pick an Event or
 * EventRecord subclass from the JSON "type" field. MoshiHolder starts from that instance. enhance
 * lets callers add adapters by rebuilding from it and replacing the held instance. adapterFor
 * always reads the current instance, so adapters obtained before an enhance keep the old setup.
 */
package ir.dorravo.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.event.Event
import ir.dorravo.event.EventRecord
import ir.dorravo.internal.DateAdapter
import ir.dorravo.internal.NumberAdapterFactory
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.CustomParcelEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.ParcelRevenue
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStartParcelEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SessionStopParcelEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.messaging.SystemParcelEvent
import ir.dorravo.utils.TimeAdapterFactory
import ir.dorravo.utils.moshi.RuntimeJsonAdapterFactory

internal class MoshiHolder(var moshi: Moshi = createMoshi()) {

    /**
     * The builder from newBuilder keeps every registered factory, so enhancer only adds to them,
     * and enhancements build up across calls.
     */
    fun enhance(enhancer: (Moshi.Builder) -> Unit) {
        val moshi = moshi.newBuilder().apply {
            enhancer(this)
        }.build()
        this.moshi = moshi
    }

    fun <T> adapterFor(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)
}

private fun createMoshi(): Moshi {

    // Moshi consults factories in the order they were added, so these are tried before the event
    // factories and DateAdapter.
    val moshiBuilder = Moshi.Builder()
        .add(NumberAdapterFactory())
        .add(TimeAdapterFactory)
        .add(ParcelAdapterFactory)

    // Adds support for different implementations of base Event object
    val eventFactory = RuntimeJsonAdapterFactory.of(Event::class.java, "type")
        .apply {
            registerSubtype(SessionStartEvent::class.java, EventType.SESSION_START.toString())
            registerSubtype(SessionStopEvent::class.java, EventType.SESSION_STOP.toString())
            registerSubtype(CustomEvent::class.java, EventType.CUSTOM.toString())
            registerSubtype(SystemEvent::class.java, EventType.METRIX_MESSAGE.toString())
            registerSubtype(Revenue::class.java, EventType.REVENUE.toString())
        }
    moshiBuilder.add(eventFactory)

    // Adds support for different implementations of base EventRecord object
    val parcelFactory = RuntimeJsonAdapterFactory.of(EventRecord::class.java, "type")
        .apply {
            // These labels repeat those of the Event factory, so one JSON type value selects the
            // matching EventRecord subtype.
            registerSubtype(SessionStartParcelEvent::class.java, EventType.SESSION_START.toString())
            registerSubtype(SessionStopParcelEvent::class.java, EventType.SESSION_STOP.toString())
            registerSubtype(CustomParcelEvent::class.java, EventType.CUSTOM.toString())
            registerSubtype(SystemParcelEvent::class.java, EventType.METRIX_MESSAGE.toString())
            registerSubtype(ParcelRevenue::class.java, EventType.REVENUE.toString())
        }
    moshiBuilder.add(parcelFactory)

    // Add date adapter
    moshiBuilder.add(DateAdapter())

    return moshiBuilder.build()
}
