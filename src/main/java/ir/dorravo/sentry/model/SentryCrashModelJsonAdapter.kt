/*
 * Converts SentryCrashModel to and from a JSON object with seven keys, handing each field's value
 * to a nested adapter fetched once from the Moshi instance passed in. Reading matches each key
 * against a fixed name table and records which keys appeared. It then copies only those values
 * onto a default SentryCrashModel(), so absent keys keep their defaults. Writing emits the same
 * seven keys in table order, with the exception list under "sentry.interfaces.Exception" rather
 * than under its property name.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class SentryCrashModelJsonAdapter(moshi: Moshi) : JsonAdapter<SentryCrashModel>() {

    /**
     * The position of each name is the index selectName returns, and the branches 0 to 6 in
     * fromJson rely on this order. Inserting or reordering a name without renumbering those
     * branches sends values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message",
        "release",
        "modules",
        "contexts",
        "tags",
        "extra",
        "sentry.interfaces.Exception"
    )

    /**
     * Shared by message and release, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "message"
    )

    private val nullableModulesModelAdapter: JsonAdapter<ModulesModel?> =
        moshi.adapter<ModulesModel?>(
            ModulesModel::class.java,
            emptySet(),
            "modules"
        )

    private val nullableContextModelAdapter: JsonAdapter<ContextModel?> =
        moshi.adapter<ContextModel?>(
            ContextModel::class.java,
            emptySet(),
            "contexts"
        )

    private val nullableTagsModelAdapter: JsonAdapter<TagsModel?> = moshi.adapter<TagsModel?>(
        TagsModel::class.java, emptySet(), "tags"
    )

    private val nullableExtrasModelAdapter: JsonAdapter<ExtrasModel?> =
        moshi.adapter<ExtrasModel?>(
            ExtrasModel::class.java, emptySet(), "extra"
        )

    /**
     * The element type is passed through Types.newParameterizedType so that Moshi resolves an
     * adapter for a list of ExceptionModel, not for a raw List.
     */
    private val nullableListOfExceptionModelAdapter: JsonAdapter<List<ExceptionModel>?> =
        moshi.adapter<List<ExceptionModel>?>(
            Types.newParameterizedType(
                List::class.java,
                ExceptionModel::class.java
            ),
            emptySet(),
            "exception"
        )


    override fun toString(): String = "GeneratedJsonAdapter(SentryCrashModel)"

    /**
     * Each field pairs a value with a flag so that an explicit JSON null can be told apart from a
     * missing key. For {"message": null} the message becomes null, while for {} it keeps whatever
     * SentryCrashModel() gives it.
     */
    override fun fromJson(reader: JsonReader): SentryCrashModel {
        var message: String? = null
        var messageSet = false

        var release: String? = null
        var releaseSet = false

        var modules: ModulesModel? = null
        var modulesSet = false

        var contexts: ContextModel? = null
        var contextsSet = false

        var tags: TagsModel? = null
        var tagsSet = false

        var extra: ExtrasModel? = null
        var extraSet = false

        var exception: List<ExceptionModel>? = null
        var exceptionSet = false

        reader.beginObject()

        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch simply reassigns
            // its variable.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names yield -1. The name and its whole value, including any nested
                    // object or array, are skipped, so reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }

                1 -> {
                    release = nullableStringAdapter.fromJson(reader)
                    releaseSet = true
                }

                2 -> {
                    modules = nullableModulesModelAdapter.fromJson(reader)
                    modulesSet = true
                }

                3 -> {
                    contexts = nullableContextModelAdapter.fromJson(reader)
                    contextsSet = true
                }

                4 -> {
                    tags = nullableTagsModelAdapter.fromJson(reader)
                    tagsSet = true
                }

                5 -> {
                    extra = nullableExtrasModelAdapter.fromJson(reader)
                    extraSet = true
                }

                6 -> {
                    exception = nullableListOfExceptionModelAdapter.fromJson(reader)
                    exceptionSet = true
                }

            }
        }
        reader.endObject()


        // This relies on every SentryCrashModel constructor parameter having a default. copy then
        // replaces only the fields whose keys were present.
        val result = SentryCrashModel()

        return result.copy(
            message = if (messageSet) message else result.message,
            release = if (releaseSet) release else result.release,
            modules = if (modulesSet) modules else result.modules,
            contexts = if (contextsSet) contexts else result.contexts,
            tags = if (tagsSet) tags else result.tags,
            extra = if (extraSet) extra else result.extra,
            exception = if (exceptionSet) exception else result.exception
        )

    }

    override fun toJson(writer: JsonWriter, value: SentryCrashModel?) {
        // A null model is rejected instead of being written as JSON null. Callers that need null
        // support wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)

        writer.name("release")
        nullableStringAdapter.toJson(writer, value.release)

        writer.name("modules")
        nullableModulesModelAdapter.toJson(writer, value.modules)

        writer.name("contexts")
        nullableContextModelAdapter.toJson(writer, value.contexts)
        writer.name("tags")
        nullableTagsModelAdapter.toJson(writer, value.tags)
        writer.name("extra")
        nullableExtrasModelAdapter.toJson(writer, value.extra)
        // This key matches options index 6, so output from toJson reads back through fromJson with
        // the exception list intact.
        writer.name("sentry.interfaces.Exception")
        nullableListOfExceptionModelAdapter.toJson(writer, value.exception)

        writer.endObject()
    }
}
