/*
 * Supplies Parcel.Adapter for Parcel types; createMoshi in MoshiHolder registers it.
 */
package ir.dorravo.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.Parcel
import java.lang.reflect.Type

object ParcelAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type == Parcel::class.java) return Parcel.Adapter(moshi)
        // Returning null lets Moshi fall through to other factories.
        return null
    }
}
