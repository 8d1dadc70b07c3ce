/*
 * Caches preference writes in memory and flushes them to SharedPreferences in one batch once 500
 * ms pass with no new change. Typed Preference delegates read in a fixed order: pendingRemovals
 * first, then pendingValues, then the stored value. They write through putPending, which records
 * the value and signals saveDebouncer. PersistedListImpl instances are cached per key in lists,
 * load a JSON list on first access and mark themselves dirty on each change. The flush asks every
 * registered list to write itself, then applies pending values and removals, then clears both
 * pending collections.
 */
package ir.dorravo.storage

import android.content.SharedPreferences
import com.jakewharton.rxrelay3.PublishRelay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.config.MoshiHolder
import ir.dorravo.config.SchedulerProvider.cpuThread
import ir.dorravo.config.SchedulerProvider.justSubscribe as subscribe
import ir.dorravo.storage.log.ErrorLogger
import java.util.concurrent.TimeUnit
import kotlin.reflect.KProperty

// Shared Preferences wrapper that keeps pending writes in memory and saves them together after a short debounce
internal class PreferenceStore(private val moshi: MoshiHolder, private val sharedPreferences: SharedPreferences) {
    /**
     * Registered persisted lists by preference key; each flush calls writeTo on all of them, and
     * only dirty ones write anything.
     */
    private val lists = mutableMapOf<String, Writable>()
    /**
     * Each emission means something changed; the payload value is ignored and only the timing
     * matters to the debounce.
     */
    private val saveDebouncer = PublishRelay.create<Boolean>()
    /**
     * Values set but not yet flushed, read before SharedPreferences so a getter sees a write right
     * away.
     */
    val pendingValues = mutableMapOf<String, Any?>()
    /**
     * Keys queued for removal; getters that check this set return their default for these keys
     * until the flush.
     */
    val pendingRemovals = mutableSetOf<String>()

    private val locationMapJsonAdapter = lazy {
        moshi.moshi.adapter<Map<String, Long>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Long::class.javaObjectType
            )
        )
    }

    init {
        // Saves run only after 500 ms of quiet: changes at 0, 200 and 400 ms give one save at
        // about 900 ms.
        subscribe(saveDebouncer.debounce(500, TimeUnit.MILLISECONDS, cpuThread())
            .observeOn(cpuThread())) {
            val editor = sharedPreferences.edit()
            // Lists are written before pending values, so a pending value under the same key as a
            // list is put last and wins in the editor.
            for (list in lists.values) {
                list.writeTo(editor)
            }
            for ((key, value) in pendingValues) {
                // Only String, Int, Long, Boolean and Float are written; a value of any other
                // type, or null, adds nothing to the editor.
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Float -> editor.putFloat(key, value)
                }
            }
            for (removal in pendingRemovals) {
                editor.remove(removal)
            }
            // apply writes asynchronously, and the pending collections are cleared only after the
            // batch has been handed to the editor.
            editor.apply()
            pendingValues.clear()
            pendingRemovals.clear()
        }
    }

    fun stringPreference(key: String, default: String): Preference<String> = StringPreference(key, default)
    fun intPreference(key: String, default: Int): Preference<Int> = IntPreference(key, default)
    fun booleanPreference(key: String, default: Boolean): Preference<Boolean> = BooleanPreference(key, default)

    fun <T> objectPreference(key: String, default: T, objectClass: Class<T>): Preference<T> =
        ObjectPreference(key, default, null, objectClass)

    /**
     * A pending removal gives default, and a pending Boolean beats the stored one; a pending value
     * of another type falls through to SharedPreferences.
     */
    fun getBoolean(key: String, default: Boolean): Boolean {
        return if (pendingRemovals.contains(key)) default
        else pendingValues[key] as? Boolean ?: sharedPreferences.getBoolean(key, default)
    }

    inner class BooleanPreference(private val key: String, private val default: Boolean) : Preference<Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = getBoolean(key, default)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = putPending(key, value)
    }

    inner class IntPreference(private val key: String, private val default: Int) : Preference<Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return if (pendingRemovals.contains(key)) default
            else pendingValues[key] as? Int ?: sharedPreferences.getInt(key, default)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = putPending(key, value)
    }

    inner class StringPreference(private val key: String, private val default: String) : Preference<String> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String {
            // getString returns null only if the stored value is null, so the trailing elvis still
            // yields default.
            return if (pendingRemovals.contains(key)) default
            else pendingValues[key] as? String ?: sharedPreferences.getString(key, default) ?: default
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = putPending(key, value)
    }

    inner class ObjectPreference<T>(
        private val key: String,
        private val default: T,
        private val adapter: JsonAdapter<T>?,
        private val valueClass: Class<T>?
    ) : Preference<T> {
        /**
         * Reads a pending JSON string first, then the stored one; with no string, no adapter and
         * no class, or a null parse, it gives default, and any parse exception is logged and also
         * gives default.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return try {
                val value = pendingValues[key] as? String ?: sharedPreferences.getString(key, null)
                value?.let {
                    // The reading adapter is lenient, while setValue uses a strict one built from
                    // the same class.
                    val jsonAdapter = adapter ?: (valueClass?.let { vc ->
                        moshi.adapterFor(vc).lenient()
                    } ?: return default)
                    jsonAdapter.fromJson(it) ?: default
                } ?: default
            } catch (e: Exception) {
                ErrorLogger.log("Utils", e)
                default
            }
        }

        /**
         * Serializes the value to JSON and queues it as a pending string; with neither adapter nor
         * class it returns without writing, and serialization errors are only logged.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            try {
                val jsonAdapter = adapter ?: (valueClass?.let {
                    moshi.adapterFor(it)
                } ?: return)
                val json = jsonAdapter.toJson(value)
                putPending(key, json)
            } catch (e: Exception) {
                ErrorLogger.log("Utils", e)
            }
        }
    }

    /**
     * Mutable list persisted as JSON under [preferenceKey], loaded on first access. Non-thread-safe
     * */
    inner class PersistedListImpl<T>(val preferenceKey: String, val valueType: Class<T>) : PersistedList<T>,
        Writable {
        val adapterLazy =
            lazy { moshi.moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, valueType)) }
        /**
         * A missing key or JSON null gives an empty list; malformed JSON is logged and also starts
         * empty, so the next write overwrites it.
         */
        val listLazy = lazy {
            sharedPreferences.getString(preferenceKey, null)?.let {
                (try {
                    adapterLazy.value.fromJson(it)?.toMutableList()
                } catch (e: Exception) {
                    ErrorLogger.log("Utils", e)
                    mutableListOf<T>()
                })
            } ?: mutableListOf()
        }
        val list by listLazy
        var dirty = false

        /**
         * Writes a copy of the list only when a mutation has happened since the last flush, then
         * resets dirty so unchanged lists cost nothing.
         */
        override fun writeTo(editor: SharedPreferences.Editor) {
            if (dirty) {
                editor.putString(preferenceKey, adapterLazy.value.toJson(list.toList()))
                dirty = false
            }
        }

        /**
         * Each mutator calls this, so one batch of edits within 500 ms produces a single save.
         */
        override fun markDirty() {
            dirty = true
            saveDebouncer.accept(true)
        }

        override fun add(element: T) = list.add(element).also { markDirty() }

        override fun add(index: Int, element: T) {
            list.add(index, element)
            markDirty()
        }

        override fun addAll(index: Int, elements: Collection<T>) = list.addAll(index, elements).also { markDirty() }

        override fun addAll(elements: Collection<T>) = list.addAll(elements).also { markDirty() }

        override fun clear() {
            list.clear()
            markDirty()
        }

        override fun remove(element: T) = list.remove(element).also { markDirty() }

        override fun removeAll(elements: Collection<T>) = list.removeAll(elements).also { markDirty() }

        override fun removeAt(index: Int) = list.removeAt(index).also { markDirty() }

        override fun retainAll(elements: Collection<T>) = list.retainAll(elements).also { markDirty() }

        override fun set(index: Int, element: T): T = list.set(index, element).also { markDirty() }

        override val size: Int
            get() = list.size

        override fun contains(element: T) = list.contains(element)

        override fun containsAll(elements: Collection<T>) = list.containsAll(elements)

        override fun get(index: Int) = list[index]

        override fun indexOf(element: T) = list.indexOf(element)

        override fun isEmpty() = list.isEmpty()

        override fun iterator() = list.iterator()

        override fun lastIndexOf(element: T) = list.lastIndexOf(element)

        override fun listIterator() = list.listIterator()

        override fun listIterator(index: Int) = list.listIterator(index)

        override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> = list.subList(fromIndex, toIndex)

        override fun toString(): String {
            return list.toString()
        }
    }

    // persisted JSON Lazy list
    fun <T> getPersistedList(key: String, itemClass: Class<T>): PersistedList<T> {
        // A second call with the same key returns the first instance, so all callers share one
        // list and one dirty flag.
        if (lists.containsKey(key)) {
            return lists[key] as PersistedList<T>
        }
        return PersistedListImpl(key, itemClass).also {
            lists[key] = it
        }
    }

    interface Writable {
        fun writeTo(editor: SharedPreferences.Editor)
    }

    /**
     * Removing the key from pendingRemovals makes a put after a removal win.
     */
    private fun putPending(key: String, value: Any?) {
        pendingValues[key] = value
        pendingRemovals.remove(key)
        saveDebouncer.accept(true)
    }
}
