package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Handles the abstract type Number (java.lang.Number / kotlin.Number), which Moshi has no adapter
 * for: an integral JSON number is read as a Long, any other as a Double. Null-safe.
 */
class NumberAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only the bare Number type is handled. An annotated Number, or a subtype such as Integer,
        // is left to other factories.
        if (type != Number::class.java || annotations.isNotEmpty()) return null
        return NumberAdapter.nullSafe()
    }

    private object NumberAdapter : JsonAdapter<Number>() {
        override fun fromJson(reader: JsonReader): Number {
            val token = reader.peek()
            // A quoted value such as "12" is accepted too, since nextString reads both kinds of
            // token.
            if (token != JsonReader.Token.NUMBER && token != JsonReader.Token.STRING) {
                throw JsonDataException("Expected a number but was $token at path ${reader.path}")
            }
            // nextString gives the number's literal text, so a long is read without going
            // through a double (which would lose precision past 2^53).
            val text = reader.nextString()
            // Integral text that fits a Long returns here, so "42" gives 42L.
            // "9999999999999999999" does not fit and falls through to the double path.
            text.toLongOrNull()?.let { return it }
            val double = text.toDoubleOrNull()
                ?: throw JsonDataException("Expected a number but was $text at path ${reader.path}")
            // Integral doubles such as 5.0 or 1e3 (or a number that came back as a Double from
            // readJsonValue) are still Longs, as long as they fit.
            return if (double == Math.rint(double) && double >= Long.MIN_VALUE.toDouble() && double < Long.MAX_VALUE.toDouble()) {
                double.toLong()
            } else {
                double
            }
        }

        override fun toJson(writer: JsonWriter, value: Number?) {
            writer.value(value)
        }

        override fun toString(): String = "JsonAdapter(Number)"
    }
}
