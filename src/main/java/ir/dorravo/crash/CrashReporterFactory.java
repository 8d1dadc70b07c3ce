package ir.dorravo.crash;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.UserIdManager;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.event.EventStore;
import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.remote.SentryReporter;
import ir.dorravo.sentry.CrashReporter;
import ir.dorravo.storage.ApplicationInfoHelper;
import ir.dorravo.storage.DeviceInfoHelper;

import javax.inject.Provider;

public final class CrashReporterFactory implements Factory<CrashReporter> {

    public final Provider<Context> contextProvider;

    public final Provider<SentryReporter> sentryProvider;

    public final Provider<ApplicationInfoHelper> appInfoProvider;

    public final Provider<DeviceInfoHelper> deviceInfoProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public final Provider<UserIdManager> trackerProvider;

    public final Provider<EventStore> eventStoreProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public CrashReporterFactory(Provider<Context> provider, Provider<SentryReporter> provider2, Provider<ApplicationInfoHelper> provider3, Provider<DeviceInfoHelper> provider4, Provider<SessionInfo> provider5, Provider<UserIdManager> provider6, Provider<EventStore> provider7, Provider<ConfigManager> provider8) {
        this.contextProvider = provider;
        this.sentryProvider = provider2;
        this.appInfoProvider = provider3;
        this.deviceInfoProvider = provider4;
        this.sessionInfoProvider = provider5;
        this.trackerProvider = provider6;
        this.eventStoreProvider = provider7;
        this.configManagerProvider = provider8;
    }

    @Override
    public CrashReporter get() {
        return new CrashReporter((Context) this.contextProvider.get(), (SentryReporter) this.sentryProvider.get(), (ApplicationInfoHelper) this.appInfoProvider.get(), (DeviceInfoHelper) this.deviceInfoProvider.get(), (SessionInfo) this.sessionInfoProvider.get(), (UserIdManager) this.trackerProvider.get(), (EventStore) this.eventStoreProvider.get(), (ConfigManager) this.configManagerProvider.get());
    }
}
