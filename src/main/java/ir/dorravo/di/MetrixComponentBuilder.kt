package ir.dorravo.di

import android.content.Context

/**
 * Holds what the component is built from: the application context.
 */
internal class MetrixComponentBuilder(@JvmField val context: Context) {
    /**
     * Each call makes a new, separate component from this builder.
     */
    fun build() = MetrixComponent(this)
}
