package ir.dorravo.config;

import dagger.internal.Factory;

import ir.dorravo.remote.SentryReporter;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<ConfigManager> {

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<SentryReporter> sentryProvider;

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public ConfigManagerFactory(Provider<MetrixLifecycle> provider, Provider<SentryReporter> provider2, Provider<PreferenceStore> provider3) {
        this.lifecycleProvider = provider;
        this.sentryProvider = provider2;
        this.preferenceStoreProvider = provider3;
    }

    @Override
    public ConfigManager get() {
        return new ConfigManager((MetrixLifecycle) this.lifecycleProvider.get(), (SentryReporter) this.sentryProvider.get(), (PreferenceStore) this.preferenceStoreProvider.get());
    }
}
