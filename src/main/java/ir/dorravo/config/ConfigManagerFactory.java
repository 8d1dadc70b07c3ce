/*
 * Builds a ConfigManager from the lifecycle, the network courier and the preference store. The
 * three providers are kept at construction and asked for their values only when get() runs.
 */
package ir.dorravo.config;

import dagger.internal.Factory;

import ir.dorravo.remote.NetworkCourier;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<ConfigManager> {

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<NetworkCourier> networkCourierProvider;

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public ConfigManagerFactory(Provider<MetrixLifecycle> lifecycleProvider, Provider<NetworkCourier> networkCourierProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.networkCourierProvider = networkCourierProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public ConfigManager get() {
        // Each call makes a new ConfigManager. Whether the three dependencies are shared between
        // calls depends on the providers passed in.
        return new ConfigManager(this.lifecycleProvider.get(), this.networkCourierProvider.get(), this.preferenceStoreProvider.get());
    }
}
