/*
 * Builds a PreferenceStore from injected providers, opening the "metrix_store" file in private
 * mode; each get call creates a new store with its own pending state and debounce.
 */
package ir.dorravo.storage

import android.content.Context
import dagger.internal.Factory
import ir.dorravo.config.MoshiHolder
import javax.inject.Provider

internal class PreferenceStoreFactory(
    private val moshiProvider: Provider<MoshiHolder>,
    private val contextProvider: Provider<Context>
) : Factory<PreferenceStore> {
    override fun get(): PreferenceStore {
        val moshi = moshiProvider.get()
        val context = contextProvider.get()
        val sharedPreferences = context.getSharedPreferences("metrix_store", Context.MODE_PRIVATE)
        return PreferenceStore(moshi, sharedPreferences)
    }
}
