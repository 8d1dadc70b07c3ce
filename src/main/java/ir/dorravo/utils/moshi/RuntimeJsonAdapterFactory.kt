package ir.dorravo.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * A polymorphic adapter factory for [baseType]: each registered subtype is written as its own
 * JSON object with an extra [labelKey] entry naming the subtype, e.g. `{"type": "CUSTOM", ...}`,
 * and read back by that label.
 *
 * The subtype adapters never see the label: it is written here before their fields, and removed
 * from the object before they read it.
 */
class RuntimeJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String
) : JsonAdapter.Factory {

    private val labelToSubtype = LinkedHashMap<String, Class<out T>>()
    private val subtypeToLabel = LinkedHashMap<Class<out T>, String>()

    /** Registers [subtype] under [label]; both must be new to this factory. */
    fun registerSubtype(subtype: Class<out T>, label: String): RuntimeJsonAdapterFactory<T> {
        require(label !in labelToSubtype) { "Label '$label' is already registered" }
        require(subtype !in subtypeToLabel) { "Subtype $subtype is already registered" }
        labelToSubtype[label] = subtype
        subtypeToLabel[subtype] = label
        return this
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        // Subtypes are never the base type itself, so moshi.adapter(subtype) does not come back
        // here. Copies are taken so later registrations do not change an adapter already made.
        val adapters = LinkedHashMap<String, JsonAdapter<Any>>()
        for ((label, subtype) in labelToSubtype) {
            adapters[label] = moshi.adapter<Any>(subtype as Type)
        }
        return RuntimeAdapter(labelKey, adapters, LinkedHashMap(subtypeToLabel)).nullSafe()
    }

    private class RuntimeAdapter(
        private val labelKey: String,
        private val labelToAdapter: Map<String, JsonAdapter<Any>>,
        private val subtypeToLabel: Map<out Class<*>, String>
    ) : JsonAdapter<Any>() {

        override fun fromJson(reader: JsonReader): Any? {
            val value = reader.readJsonValue()
            @Suppress("UNCHECKED_CAST")
            val map = (value as? Map<String, Any?>)?.let { LinkedHashMap(it) }
                ?: throw JsonDataException("Expected an object but was $value at path ${reader.path}")
            val label = map.remove(labelKey) as? String
                ?: throw JsonDataException("Missing or non-string label '$labelKey' at path ${reader.path}")
            val adapter = labelToAdapter[label]
                ?: throw JsonDataException(
                    "Unknown label '$label' for '$labelKey' at path ${reader.path}; expected one of ${labelToAdapter.keys}"
                )
            // Numbers in map come back as Doubles; the Int, Long and Time adapters read integral
            // Doubles fine through the JsonValueReader behind fromJsonValue.
            return adapter.fromJsonValue(map)
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            if (value == null) {
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }
            val label = subtypeToLabel[value.javaClass]
                ?: throw IllegalArgumentException(
                    "Subtype ${value.javaClass} is not registered; expected one of ${subtypeToLabel.keys}"
                )
            val adapter = labelToAdapter.getValue(label)
            writer.beginObject()
            writer.name(labelKey).value(label)
            // Flattening makes the subtype adapter's object merge into this one instead of
            // nesting, so its fields follow the label.
            val token = writer.beginFlatten()
            adapter.toJson(writer, value)
            writer.endFlatten(token)
            writer.endObject()
        }

        override fun toString(): String = "RuntimeJsonAdapter($labelKey)"
    }

    companion object {
        @JvmStatic
        fun <T> of(baseType: Class<T>, labelKey: String): RuntimeJsonAdapterFactory<T> =
            RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
