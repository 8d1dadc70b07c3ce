package ir.dorravo.sending.stamps

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.stamp.ParcelStamp
import ir.dorravo.messaging.stamp.ParcelStampType

/**
 * A stamp whose data is computed each time a parcel is stamped.
 */
internal abstract class ComputedStamp : ParcelStamp() {

    abstract val stampType: ParcelStampType

    abstract fun createStampData(): Map<String, Any?>

    override val type: ParcelStampType get() = stampType

    /**
     * Computed again on every read, so each parcel carries current values.
     */
    override val attributes: Map<String, Any?> get() = createStampData()

    override fun writeFields(moshi: Moshi, writer: JsonWriter) {
        // Values go through Moshi's Any adapter, so each must be a map, list, string, number,
        // boolean or null.
        val valueAdapter = moshi.adapter(Any::class.java)
        // attributes is read once here, so data is computed once per stamp write.
        attributes.forEach { (key, value) ->
            writer.name(key)
            valueAdapter.toJson(writer, value)
        }
    }
}

/**
 * A stamp whose data is computed once, on first use, and then kept.
 */
internal abstract class OneTimeComputedStamp : ComputedStamp() {

    /**
     * Computed on first read and kept for the object's lifetime; lazy is synchronized by default.
     */
    val stampData: Map<String, Any?> by lazy { createStampData() }

    override val attributes: Map<String, Any?> get() = stampData
}
