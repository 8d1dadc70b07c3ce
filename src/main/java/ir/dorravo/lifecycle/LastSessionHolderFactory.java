/*
 * Dagger factory producing a new LastSessionHolder per get() call, backed by the PreferenceStore
 * the provider returns at that call; nothing is kept here between calls.
 */
package ir.dorravo.lifecycle;

import dagger.internal.Factory;

import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class LastSessionHolderFactory implements Factory<LastSessionHolder> {

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public LastSessionHolderFactory(Provider<PreferenceStore> preferenceStoreProvider) {
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public LastSessionHolder get() {
        return new LastSessionHolder(this.preferenceStoreProvider.get());
    }
}
