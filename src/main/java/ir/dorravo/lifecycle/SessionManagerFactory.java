/*
 * Dagger factory that assembles a SessionManager from seven dependencies, each held as a provider
 * and resolved only when get() runs. Nothing is cached here, so every get() call constructs a new
 * SessionManager.
 */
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

    /**
     * Taking providers rather than instances means creating this factory resolves no dependency at
     * all; resolution is deferred to get().
     */
    public SessionManagerFactory(Provider<EventSender> eventSenderProvider, Provider<ConfigManager> configManagerProvider, Provider<ActivityTracker> activityTrackerProvider, Provider<SessionInfo> sessionInfoProvider, Provider<Context> contextProvider, Provider<LastSessionHolder> lastSessionProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.eventSenderProvider = eventSenderProvider;
        this.configManagerProvider = configManagerProvider;
        this.activityTrackerProvider = activityTrackerProvider;
        this.sessionInfoProvider = sessionInfoProvider;
        this.contextProvider = contextProvider;
        this.lastSessionProvider = lastSessionProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public SessionManager get() {
        // Java evaluates these arguments left to right, so the providers are asked in order: event
        // sender, config manager, activity tracker, session info, context, last session holder,
        // preference store; if one throws, the later ones are never asked and no SessionManager is
        // built.
        return new SessionManager(this.eventSenderProvider.get(), this.configManagerProvider.get(), this.activityTrackerProvider.get(), this.sessionInfoProvider.get(), this.contextProvider.get(), this.lastSessionProvider.get(), this.preferenceStoreProvider.get());
    }
}
