/*
 * Dagger factory that creates a SessionInfo on every get(), passing the PreferenceStore fetched
 * from its provider at that call; the factory holds only that provider.
 */
package ir.dorravo.lifecycle;

import dagger.internal.Factory;

import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class SessionInfoFactory implements Factory<SessionInfo> {

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public SessionInfoFactory(Provider<PreferenceStore> preferenceStoreProvider) {
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public SessionInfo get() {
        return new SessionInfo(this.preferenceStoreProvider.get());
    }
}
