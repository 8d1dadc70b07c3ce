package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.event.EventSender;
import ir.dorravo.lifecycle.ActivityTracker;
import ir.dorravo.remote.SentryReporter;
import ir.dorravo.storage.ApplicationInfoHelper;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class HubFactory implements Factory<AttributionManager> {
    
    public final Provider<ApplicationInfoHelper> appInfoProvider;
    
    public final Provider<EventSender> eventSenderProvider;
    
    public final Provider<ActivityTracker> activityTrackerProvider;
    
    public final Provider<MetrixLifecycle> lifecycleProvider;
    
    public final Provider<SentryReporter> sentryProvider;
    
    public final Provider<PreferenceStore> preferenceStoreProvider;
    
    /**
     * Parameter order is lifecycle, reporter, sender, app info, activity tracker, preferences.
     * This is not the field order, and callers must follow it.
     */
    public HubFactory(Provider<MetrixLifecycle> provider, Provider<SentryReporter> provider2, Provider<EventSender> provider3, Provider<ApplicationInfoHelper> provider4, Provider<ActivityTracker> provider5, Provider<PreferenceStore> provider6) {
        this.lifecycleProvider = provider;
        this.sentryProvider = provider2;
        this.eventSenderProvider = provider3;
        this.appInfoProvider = provider4;
        this.activityTrackerProvider = provider5;
        this.preferenceStoreProvider = provider6;
    }
    
    @Override
    public AttributionManager get() {
        // Resolves all six providers on each call and returns a new manager. A provider that
        // creates fresh objects, such as the component's sender provider, gives each manager its
        // own instance.
        return new AttributionManager((MetrixLifecycle) this.lifecycleProvider.get(), (SentryReporter) this.sentryProvider.get(), (EventSender) this.eventSenderProvider.get(), (ApplicationInfoHelper) this.appInfoProvider.get(), (ActivityTracker) this.activityTrackerProvider.get(), (PreferenceStore) this.preferenceStoreProvider.get());
    }
}
