package ir.dorravo.storage

import kotlin.properties.ReadWriteProperty

/** A value kept in the preference store, used as a delegated property. */
interface Preference<T> : ReadWriteProperty<Any?, T>

/** A list kept in the preference store; [markDirty] saves it after an element changed in place. */
interface PersistedList<T> : MutableList<T> {
    fun markDirty()
}
