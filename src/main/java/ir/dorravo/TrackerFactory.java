package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.config.LegacyDataHolder;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<UserIdManager> {
    
    public final Provider<LegacyDataHolder> legacyDataProvider;
    
    public final Provider<MetrixLifecycle> lifecycleProvider;
    
    public final Provider<PreferenceStore> preferenceStoreProvider;
    
    /**
     * Order is lifecycle, legacy data, preferences. The component passes its providers in exactly
     * this order.
     */
    public TrackerFactory(Provider<MetrixLifecycle> provider, Provider<LegacyDataHolder> provider2, Provider<PreferenceStore> provider3) {
        this.lifecycleProvider = provider;
        this.legacyDataProvider = provider2;
        this.preferenceStoreProvider = provider3;
    }
    
    @Override
    public UserIdManager get() {
        // Creates a fresh manager on each call; the component caches the first one it gets.
        return new UserIdManager((MetrixLifecycle) this.lifecycleProvider.get(), (LegacyDataHolder) this.legacyDataProvider.get(), (PreferenceStore) this.preferenceStoreProvider.get());
    }
}
