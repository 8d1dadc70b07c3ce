/*
 * Builds a UserIdManager from the lifecycle, legacy data holder and preference store. It resolves
 * all three providers on each get() and keeps no instance between calls.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.config.LegacyDataHolder;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class UserIdManagerFactory implements Factory<UserIdManager> {
    
    public final Provider<LegacyDataHolder> legacyDataProvider;
    
    public final Provider<MetrixLifecycle> lifecycleProvider;
    
    public final Provider<PreferenceStore> preferenceStoreProvider;
    
    /**
     * Lifecycle comes before legacy data here, unlike the field order, and get() passes the
     * resolved values to UserIdManager in this constructor order.
     */
    public UserIdManagerFactory(Provider<MetrixLifecycle> lifecycleProvider, Provider<LegacyDataHolder> legacyDataProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.legacyDataProvider = legacyDataProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
    
    @Override
    public UserIdManager get() {
        return new UserIdManager(this.lifecycleProvider.get(), this.legacyDataProvider.get(), this.preferenceStoreProvider.get());
    }
}
