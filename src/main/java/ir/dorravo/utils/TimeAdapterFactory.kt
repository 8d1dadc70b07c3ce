/*
 * Lets Moshi read and write Time as a single JSON number, in a unit picked by a qualifier
 * annotation on the field. The factory answers only for Time. It picks the first unit qualifier it
 * finds and otherwise falls back to milliseconds. The TimeAdapter it returns then converts by that
 * unit in both directions.
 */
package ir.dorravo.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Days
import ir.dorravo.storage.Hours
import ir.dorravo.storage.Millis
import ir.dorravo.storage.Minutes
import ir.dorravo.storage.Seconds
import ir.dorravo.storage.Time
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

internal object TimeAdapterFactory : JsonAdapter.Factory {

    /**
     * These qualifiers choose the JSON unit; each is named for its unit.
     */
    val timeUnitAnnotations =
        setOf(
            Millis::class.java,
            Seconds::class.java,
            Minutes::class.java,
            Hours::class.java,
            Days::class.java
        )

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null tells Moshi to ask its next factory, so other types pass through
        // untouched.
        if (type != Time::class.java) {
            return null
        }

        // If several unit qualifiers are present, the one met first in the annotation set wins.
        for (annotation in annotations) {
            for (timeUnit in timeUnitAnnotations) {

                if (annotation.annotationClass.java == timeUnit) {
                    return TimeAdapter(timeUnit)
                }
            }
        }

        return TimeAdapter(Millis::class.java)
    }

    /**
     * timeUnit is expected to be one of the five qualifier classes. Any other value is accepted
     * here but throws IllegalArgumentException on the first read or write.
     */
    class TimeAdapter(val timeUnit: Any) : JsonAdapter<Time>() {
        override fun fromJson(reader: JsonReader): Time {
            // nextLong throws on JSON null and on values that are not whole numbers. The number is
            // taken as-is in the adapter's unit, so 3 under Minutes becomes Time(3, MINUTES).
            val value = reader.nextLong()

            return when (timeUnit) {
                Millis::class.java -> Time(value, TimeUnit.MILLISECONDS)
                Seconds::class.java -> Time(value, TimeUnit.SECONDS)
                Minutes::class.java -> Time(value, TimeUnit.MINUTES)
                Hours::class.java -> Time(value, TimeUnit.HOURS)
                Days::class.java -> Time(value, TimeUnit.DAYS)
                else -> throw IllegalArgumentException("Invalid time unit annotation ${timeUnit}")
            }
        }

        override fun toJson(writer: JsonWriter, value: Time?) {
            // Conversions truncate: 90 seconds written under Minutes becomes 1. A
            // null Time gives a null unitValue, which is written as JSON null.
            val unitValue = when (timeUnit) {
                Millis::class.java -> value?.toMillis()
                Seconds::class.java -> value?.unit?.toSeconds(value.value)
                Minutes::class.java -> value?.unit?.toMinutes(value.value)
                Hours::class.java -> value?.unit?.toHours(value.value)
                Days::class.java -> value?.unit?.toDays(value.value)
                else -> throw IllegalArgumentException("Invalid time unit annotation ${timeUnit}")
            }

            writer.value(unitValue)
        }
    }
}
