package ir.dorravo.internal

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

/** Reads and writes a Date as its epoch milliseconds. */
class DateAdapter {
    /**
     * Written as milliseconds since the epoch. For example, a Date one second after the epoch is
     * written as 1000.
     */
    @ToJson
    fun toJson(date: Date): Long = date.time

    @FromJson
    fun fromJson(millis: Long): Date = Date(millis)
}
