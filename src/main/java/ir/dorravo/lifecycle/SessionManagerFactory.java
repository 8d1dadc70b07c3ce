package ir.dorravo.lifecycle;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.config.ConfigManager;
import ir.dorravo.event.EventSender;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<SessionManager> {

    public final Provider<EventSender> eventSenderProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public final Provider<ActivityTracker> activityTrackerProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public final Provider<Context> contextProvider;

    public final Provider<LastSessionHolder> lastSessionProvider;

    public final Provider<PreferenceStore> preferenceStoreProvider;

    public SessionManagerFactory(Provider<EventSender> provider, Provider<ConfigManager> provider2, Provider<ActivityTracker> provider3, Provider<SessionInfo> provider4, Provider<Context> provider5, Provider<LastSessionHolder> provider6, Provider<PreferenceStore> provider7) {
        this.eventSenderProvider = provider;
        this.configManagerProvider = provider2;
        this.activityTrackerProvider = provider3;
        this.sessionInfoProvider = provider4;
        this.contextProvider = provider5;
        this.lastSessionProvider = provider6;
        this.preferenceStoreProvider = provider7;
    }

    @Override
    public SessionManager get() {
        return new SessionManager((EventSender) this.eventSenderProvider.get(), (ConfigManager) this.configManagerProvider.get(), (ActivityTracker) this.activityTrackerProvider.get(), (SessionInfo) this.sessionInfoProvider.get(), (Context) this.contextProvider.get(), (LastSessionHolder) this.lastSessionProvider.get(), (PreferenceStore) this.preferenceStoreProvider.get());
    }
}
