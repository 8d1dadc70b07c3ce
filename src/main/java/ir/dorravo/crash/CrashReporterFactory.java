/*
 * Builds the CrashReporter from eight dependencies: the context, the network courier, the app and
 * device info helpers, the session info, the user id manager, the event store and the config
 * manager. The providers are kept as given, and each is asked once per get(), so building a
 * reporter also fetches all eight at that moment. Whether a later get() sees the same dependencies
 * depends only on those providers.
 */
package ir.dorravo.crash;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.UserIdManager;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.event.EventStore;
import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.remote.NetworkCourier;
import ir.dorravo.sentry.CrashReporter;
import ir.dorravo.storage.ApplicationInfoHelper;
import ir.dorravo.storage.DeviceInfoHelper;

import javax.inject.Provider;

public final class CrashReporterFactory implements Factory<CrashReporter> {

    public final Provider<Context> contextProvider;

    public final Provider<NetworkCourier> networkCourierProvider;

    public final Provider<ApplicationInfoHelper> appInfoProvider;

    public final Provider<DeviceInfoHelper> deviceInfoProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public final Provider<UserIdManager> userIdManagerProvider;

    public final Provider<EventStore> eventStoreProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public CrashReporterFactory(Provider<Context> contextProvider, Provider<NetworkCourier> networkCourierProvider, Provider<ApplicationInfoHelper> appInfoProvider, Provider<DeviceInfoHelper> deviceInfoProvider, Provider<SessionInfo> sessionInfoProvider, Provider<UserIdManager> userIdManagerProvider, Provider<EventStore> eventStoreProvider, Provider<ConfigManager> configManagerProvider) {
        this.contextProvider = contextProvider;
        this.networkCourierProvider = networkCourierProvider;
        this.appInfoProvider = appInfoProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.sessionInfoProvider = sessionInfoProvider;
        this.userIdManagerProvider = userIdManagerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configManagerProvider = configManagerProvider;
    }

    @Override
    public CrashReporter get() {
        // Arguments are evaluated left to right in the CrashReporter constructor's order. If any
        // provider throws, no reporter is made and the exception reaches the caller of get().
        return new CrashReporter(this.contextProvider.get(), this.networkCourierProvider.get(), this.appInfoProvider.get(), this.deviceInfoProvider.get(), this.sessionInfoProvider.get(), this.userIdManagerProvider.get(), this.eventStoreProvider.get(), this.configManagerProvider.get());
    }
}
