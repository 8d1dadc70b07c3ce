package ir.dorravo.config;

import dagger.internal.Factory;

import ir.dorravo.remote.SentryReporter;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<ConfigManager> {

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<SentryReporter> sentryProvider;

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public ConfigManagerFactory(Provider<MetrixLifecycle> lifecycleProvider, Provider<SentryReporter> sentryProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.sentryProvider = sentryProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public ConfigManager get() {
        return new ConfigManager(this.lifecycleProvider.get(), this.sentryProvider.get(), this.preferenceStoreProvider.get());
    }
}
