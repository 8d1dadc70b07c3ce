package ir.dorravo.event;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.UserIdManager;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.config.MoshiHolder;
import ir.dorravo.remote.SentryReporter;

import javax.inject.Provider;

public final class SessionStoreFactory implements Factory<SessionStore> {

    public final Provider<EventStore> eventStoreProvider;

    public final Provider<EventTimeProvider> eventTimeProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public final Provider<SentryReporter> sentryProvider;

    public final Provider<UserIdManager> trackerProvider;

    public final Provider<Context> contextProvider;

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<MoshiHolder> moshiProvider;

    public SessionStoreFactory(Provider<EventStore> provider, Provider<EventTimeProvider> provider2, Provider<ConfigManager> provider3, Provider<SentryReporter> provider4, Provider<UserIdManager> provider5, Provider<Context> provider6, Provider<MetrixLifecycle> provider7, Provider<MoshiHolder> provider8) {
        this.eventStoreProvider = provider;
        this.eventTimeProvider = provider2;
        this.configManagerProvider = provider3;
        this.sentryProvider = provider4;
        this.trackerProvider = provider5;
        this.contextProvider = provider6;
        this.lifecycleProvider = provider7;
        this.moshiProvider = provider8;
    }

    @Override
    public SessionStore get() {
        return new SessionStore((EventStore) this.eventStoreProvider.get(), (EventTimeProvider) this.eventTimeProvider.get(), (ConfigManager) this.configManagerProvider.get(), (SentryReporter) this.sentryProvider.get(), (UserIdManager) this.trackerProvider.get(), (Context) this.contextProvider.get(), (MetrixLifecycle) this.lifecycleProvider.get(), (MoshiHolder) this.moshiProvider.get());
    }
}
