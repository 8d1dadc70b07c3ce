package ir.dorravo.storage

import java.util.concurrent.TimeUnit

/**
 * An amount of time in a unit. Two times are equal when they come to the same milliseconds.
 */
class Time(val value: Long, val unit: TimeUnit) {

    fun toMillis(): Long = unit.toMillis(value)

    operator fun minus(other: Time) = Time(toMillis() - other.toMillis(), TimeUnit.MILLISECONDS)

    override fun equals(other: Any?) = other is Time && other.toMillis() == toMillis()

    override fun hashCode() = toMillis().hashCode()

    override fun toString() = "$value $unit"
}
