package ir.dorravo.storage.log

import android.util.Log

/**
 * The SDK's one logger, written over android.util.Log. Every entry carries a tag (the SDK part it
 * comes from), a message, an optional throwable and optional data pairs.
 */
object Logging {
    private const val LOG_TAG = "Metrix"

    /** The names the SDK's parts reach this logger by. */
    val ErrorLogger get() = this
    val logger get() = this
    val instance get() = this

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.VERBOSE, tag, message, null, data)
    fun verbose(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.VERBOSE, tag, message, null, data)
    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.DEBUG, tag, message, null, data)
    fun debug(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) = log(Log.DEBUG, tag, message, error, data)
    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.INFO, tag, message, null, data)
    fun info(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) = log(Log.INFO, tag, message, error, data)
    fun infoWithData(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.INFO, tag, message, null, data)
    fun log(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.INFO, tag, message, null, data)
    fun log(tag: String, message: String, error: Throwable) = log(Log.ERROR, tag, message, error, emptyArray())
    fun log(tag: String, error: Throwable) = log(Log.ERROR, tag, error.message ?: "", error, emptyArray())
    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.WARN, tag, message, null, data)
    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.ERROR, tag, message, null, data)
    fun error(tag: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) = log(Log.ERROR, tag, message, error, data)
    fun error(message: String, error: Throwable) = log(Log.ERROR, "", message, error, emptyArray())
    fun e(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.ERROR, tag, message, null, data)

    /** Starts an error entry built up step by step and written by [Entry.log]. */
    fun entry() = Entry()

    class Entry {
        private var error: Throwable? = null
        private var tags: Array<out String> = emptyArray()
        fun exception(e: Throwable) = apply { error = e }
        fun tags(vararg tags: String) = apply { this.tags = tags }
        fun log() = log(Log.ERROR, tags.joinToString(), error?.message ?: "", error, emptyArray())
    }

    private fun log(level: Int, tag: String, message: String, error: Throwable?, data: Array<out Pair<String, Any?>>) {
        val text = buildString {
            if (tag.isNotEmpty()) append("[").append(tag).append("] ")
            append(message)
            if (data.isNotEmpty()) data.joinTo(this, prefix = "  ") { "${it.first}: ${it.second}" }
        }
        if (error != null) Log.println(level, LOG_TAG, text + "\n" + Log.getStackTraceString(error))
        else Log.println(level, LOG_TAG, text)
    }
}

typealias ErrorLogger = Logging
typealias MetrixLogger = Logging
val logger = Logging

/** The scope that a log block such as IgnoredEventLogger fills; no logger writes such blocks. */
object Logs {
    class Logger(val events: List<Any?>) {
        var text = ""
            private set
        val data = mutableListOf<Pair<String, Any?>>()
        fun message(message: String) { text = message }
        fun data(key: String, value: Any?) { data.add(key to value) }
    }
}
