/*
 * Builds an AttributionManager on demand from six injected providers. Each get() call asks every
 * provider for its current value and passes the results straight to the manager's constructor. The
 * factory itself keeps no instance, so every call returns a new manager. Whether the dependencies
 * are shared between managers is decided by the providers it was given.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.event.EventSender;
import ir.dorravo.lifecycle.ActivityTracker;
import ir.dorravo.remote.NetworkCourier;
import ir.dorravo.storage.ApplicationInfoHelper;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class AttributionManagerFactory implements Factory<AttributionManager> {
    
    public final Provider<ApplicationInfoHelper> appInfoProvider;
    
    public final Provider<EventSender> eventSenderProvider;
    
    public final Provider<ActivityTracker> activityTrackerProvider;
    
    public final Provider<MetrixLifecycle> lifecycleProvider;
    
    public final Provider<NetworkCourier> networkCourierProvider;
    
    public final Provider<PreferenceStore> preferenceStoreProvider;
    
    /**
     * Parameter order is lifecycle, courier, sender, app info, activity tracker, preferences.
     * This is not the field order, and callers must follow it.
     */
    public AttributionManagerFactory(Provider<MetrixLifecycle> lifecycleProvider, Provider<NetworkCourier> networkCourierProvider, Provider<EventSender> eventSenderProvider, Provider<ApplicationInfoHelper> appInfoProvider, Provider<ActivityTracker> activityTrackerProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.networkCourierProvider = networkCourierProvider;
        this.eventSenderProvider = eventSenderProvider;
        this.appInfoProvider = appInfoProvider;
        this.activityTrackerProvider = activityTrackerProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
    
    @Override
    public AttributionManager get() {
        // Arguments are evaluated left to right in the constructor's parameter order, so the
        // lifecycle provider is resolved first. If any provider throws, no manager is built and
        // the exception reaches the caller.
        return new AttributionManager(this.lifecycleProvider.get(), this.networkCourierProvider.get(), this.eventSenderProvider.get(), this.appInfoProvider.get(), this.activityTrackerProvider.get(), this.preferenceStoreProvider.get());
    }
}
