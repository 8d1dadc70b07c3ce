package ir.dorravo.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;

import ir.dorravo.AttributionManager;
import ir.dorravo.ConfigFactory;
import ir.dorravo.DeeplinkManager;
import ir.dorravo.HubFactory;
import ir.dorravo.ManagerFactory;
import ir.dorravo.ManifestConfigurator;
import ir.dorravo.ReferrerRetriever;
import ir.dorravo.SdkConfig;
import ir.dorravo.SettingsFactory;
import ir.dorravo.SignatureVerifier;
import ir.dorravo.StoreFactory;
import ir.dorravo.TrackerFactory;
import ir.dorravo.UserIdManager;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.config.ConfigManagerFactory;
import ir.dorravo.config.LegacyDataHolder;
import ir.dorravo.config.LegacyDataHolderFactory;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.config.MetrixLifecycleFactory;
import ir.dorravo.config.MoshiHolder;
import ir.dorravo.crash.CrashReporterFactory;
import ir.dorravo.event.EventSender;
import ir.dorravo.event.EventSenderFactory;
import ir.dorravo.event.EventStore;
import ir.dorravo.event.EventStoreFactory;
import ir.dorravo.event.EventTimeProvider;
import ir.dorravo.event.EventTimeProviderFactory;
import ir.dorravo.event.SessionStore;
import ir.dorravo.event.SessionStoreFactory;
import ir.dorravo.lifecycle.ActivityLifecycleTracker;
import ir.dorravo.lifecycle.ActivityLifecycleTrackerFactory;
import ir.dorravo.lifecycle.ActivityTracker;
import ir.dorravo.lifecycle.ActivityTrackerFactory;
import ir.dorravo.lifecycle.LastSessionHolder;
import ir.dorravo.lifecycle.LastSessionHolderFactory;
import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.lifecycle.SessionInfoFactory;
import ir.dorravo.lifecycle.SessionManager;
import ir.dorravo.lifecycle.SessionManagerFactory;
import ir.dorravo.remote.SentryReporter;
import ir.dorravo.remote.SentryReporterFactory;
import ir.dorravo.sentry.CrashReporter;
import ir.dorravo.storage.ApplicationInfoHelper;
import ir.dorravo.storage.ApplicationInfoHelperFactory;
import ir.dorravo.storage.DeviceInfoHelper;
import ir.dorravo.storage.DeviceInfoHelperFactory;
import ir.dorravo.storage.LegacyDatabase;
import ir.dorravo.storage.ManifestReader;
import ir.dorravo.storage.ManifestReaderFactory;
import ir.dorravo.storage.NetworkInfoHelper;
import ir.dorravo.storage.NetworkInfoHelperFactory;
import ir.dorravo.storage.PreferenceStore;
import ir.dorravo.storage.PreferenceStoreFactory;
import ir.dorravo.storage.SimInfoHelper;
import ir.dorravo.storage.SimInfoHelperFactory;
import ir.dorravo.storage.StorageHelper;
import ir.dorravo.storage.StorageHelperFactory;

import javax.inject.Provider;

/**
 * Builds the SDK object graph. Most bindings are cached, so each getter returns one shared
 * instance per component.
 */
public final class MetrixComponent implements Component {

    public Provider<Context> contextProvider;
    public Provider<MetrixLifecycle> lifecycleProvider;
    public Provider<ApplicationInfoHelper> appInfoProvider;
    public Provider<ManifestReader> manifestReaderProvider;
    public Provider<SdkConfig> storeProvider;
    public Provider<SignatureVerifier> settingsProvider;
    public Provider<ManifestConfigurator> configuratorProvider;
    public Provider<MoshiHolder> moshiProvider;
    public Provider<PreferenceStore> preferenceStoreProvider;
    public Provider<SessionInfo> sessionInfoProvider;
    public Provider<LegacyDatabase> telephonyFactory;
    public Provider<LegacyDataHolder> legacyDataProvider;
    public Provider<UserIdManager> trackerProvider;
    public Provider<SentryReporter> sentryProvider;
    public Provider<DeeplinkManager> managerProvider;
    public Provider<ConfigManager> configManagerProvider;
    public Provider<EventStore> eventStoreProvider;
    public Provider<EventTimeProvider> eventTimeProvider;
    public Provider<SessionStore> sessionStoreProvider;
    public Provider<LastSessionHolder> lastSessionProvider;
    public Provider<EventSender> eventSenderProvider;
    public Provider<ActivityTracker> activityTrackerProvider;
    public Provider<AttributionManager> hubProvider;
    public Provider<TelephonyManager> telephonyProvider;
    public Provider<SimInfoHelper> simInfoProvider;
    public Provider<DeviceInfoHelper> deviceInfoProvider;
    public Provider<StorageHelper> storageHelperProvider;
    public Provider<NetworkInfoHelper> networkInfoProvider;
    public Provider<SessionManager> sessionManagerProvider;
    public Provider<ActivityLifecycleTracker> lifecycleTrackerProvider;
    public Provider<CrashReporter> crashProvider;

    public MetrixComponent(MetrixComponentBuilder injectorBuilder) {
        initialize(injectorBuilder);
    }

    /**
     * Order matters: every factory keeps the Provider object it receives, so a field must be
     * assigned before it is passed on. A field passed while still null fails only later, with a
     * NullPointerException when that dependency is first resolved. Nothing is built here; objects
     * are created on the first get().
     */
    public final void initialize(final MetrixComponentBuilder injectorBuilder) {
        // DoubleCheck keeps the first result, so the context is read from the builder once.
        this.contextProvider = DoubleCheck.provider(new ContextFactory(injectorBuilder));
        this.lifecycleProvider = DoubleCheck.provider(new MetrixLifecycleFactory(this.contextProvider));
        this.appInfoProvider = DoubleCheck.provider(new ApplicationInfoHelperFactory(this.contextProvider));
        this.manifestReaderProvider = DoubleCheck.provider(new ManifestReaderFactory(this.appInfoProvider));
        // Shared stateless factories; the DoubleCheck wrapper is what makes SdkConfig and
        // SignatureVerifier single objects.
        this.storeProvider = DoubleCheck.provider(StoreFactory.InstanceHolder.INSTANCE);
        this.settingsProvider = DoubleCheck.provider(SettingsFactory.InstanceHolder.INSTANCE);
        this.configuratorProvider = DoubleCheck.provider(new ConfigFactory(this.manifestReaderProvider, this.storeProvider, this.settingsProvider));
        this.moshiProvider = DoubleCheck.provider(new MoshiHolderFactory(injectorBuilder));
        this.preferenceStoreProvider = DoubleCheck.provider(new PreferenceStoreFactory(this.moshiProvider, this.contextProvider));
        this.sessionInfoProvider = DoubleCheck.provider(new SessionInfoFactory(this.preferenceStoreProvider));
        // Not wrapped in DoubleCheck, so every resolution yields a new LegacyDatabase from the
        // builder.
        this.telephonyFactory = new LegacyDatabaseFactory(injectorBuilder, this.contextProvider);
        this.legacyDataProvider = DoubleCheck.provider(new LegacyDataHolderFactory(this.telephonyFactory, this.sessionInfoProvider));
        this.trackerProvider = DoubleCheck.provider(new TrackerFactory(this.lifecycleProvider, this.legacyDataProvider, this.preferenceStoreProvider));
        // Depends on the user-id manager, so anything needing the reporter also resolves that
        // manager.
        this.sentryProvider = DoubleCheck.provider(new SentryReporterFactory(this.trackerProvider, this.settingsProvider));
        this.managerProvider = DoubleCheck.provider(new ManagerFactory(this.sessionInfoProvider, this.sentryProvider, this.contextProvider, this.preferenceStoreProvider));
        this.configManagerProvider = DoubleCheck.provider(new ConfigManagerFactory(this.lifecycleProvider, this.sentryProvider, this.preferenceStoreProvider));
        this.eventStoreProvider = DoubleCheck.provider(new EventStoreFactory(this.moshiProvider, this.configManagerProvider, this.contextProvider));
        this.eventTimeProvider = DoubleCheck.provider(EventTimeProviderFactory.InstanceHolder.INSTANCE);
        this.sessionStoreProvider = DoubleCheck.provider(new SessionStoreFactory(this.eventStoreProvider, this.eventTimeProvider, this.configManagerProvider, this.sentryProvider, this.trackerProvider, this.contextProvider, this.lifecycleProvider, this.moshiProvider));
        this.lastSessionProvider = DoubleCheck.provider(new LastSessionHolderFactory(this.preferenceStoreProvider));
        // Also unwrapped, so AttributionManager and SessionManager each receive their own
        // EventSender.
        this.eventSenderProvider = new EventSenderFactory(this.sessionStoreProvider, this.sessionInfoProvider, this.lifecycleProvider, this.configManagerProvider, this.storeProvider, this.lastSessionProvider);
        this.activityTrackerProvider = DoubleCheck.provider(new ActivityTrackerFactory(this.configManagerProvider));
        this.hubProvider = DoubleCheck.provider(new HubFactory(this.lifecycleProvider, this.sentryProvider, this.eventSenderProvider, this.appInfoProvider, this.activityTrackerProvider, this.preferenceStoreProvider));
        // Unwrapped, so each helper below resolves the TelephonyManager through the builder
        // separately.
        this.telephonyProvider = new TelephonyManagerFactory(injectorBuilder, this.contextProvider);
        this.simInfoProvider = DoubleCheck.provider(new SimInfoHelperFactory(this.contextProvider, this.telephonyProvider));
        this.deviceInfoProvider = DoubleCheck.provider(new DeviceInfoHelperFactory(this.contextProvider, this.telephonyProvider));
        this.storageHelperProvider = DoubleCheck.provider(new StorageHelperFactory(this.contextProvider));
        this.networkInfoProvider = DoubleCheck.provider(new NetworkInfoHelperFactory(this.contextProvider, this.telephonyProvider));
        this.sessionManagerProvider = DoubleCheck.provider(new SessionManagerFactory(this.eventSenderProvider, this.configManagerProvider, this.activityTrackerProvider, this.sessionInfoProvider, this.contextProvider, this.lastSessionProvider, this.preferenceStoreProvider));
        this.lifecycleTrackerProvider = DoubleCheck.provider(new ActivityLifecycleTrackerFactory(this.activityTrackerProvider));
        this.crashProvider = DoubleCheck.provider(new CrashReporterFactory(this.contextProvider, this.sentryProvider, this.appInfoProvider, this.deviceInfoProvider, this.sessionInfoProvider, this.trackerProvider, this.eventStoreProvider, this.configManagerProvider));
    }

    /**
     * Not cached: every call builds a new ReferrerRetriever, though its dependencies are the
     * shared instances.
     */
    public ReferrerRetriever createDeviceInfo() {
        return new ReferrerRetriever((Context) this.contextProvider.get(), (MetrixLifecycle) this.lifecycleProvider.get(), (DeeplinkManager) this.managerProvider.get(), (PreferenceStore) this.preferenceStoreProvider.get());
    }

    /**
     * Returns the cached instance; repeated calls give the same object.
     */
    public UserIdManager getTracker() {
        return this.trackerProvider.get();
    }

    public AttributionManager getHub() {
        return this.hubProvider.get();
    }

    /**
     * Builds a new EventSender directly instead of through eventSenderProvider, using the same
     * dependencies as EventSenderFactory. Each call gives a sender distinct from the one held by
     * AttributionManager.
     */
    public EventSender getEventSender() {
        return new EventSender((SessionStore) this.sessionStoreProvider.get(), (SessionInfo) this.sessionInfoProvider.get(), (MetrixLifecycle) this.lifecycleProvider.get(), (ConfigManager) this.configManagerProvider.get(), (SdkConfig) this.storeProvider.get(), (LastSessionHolder) this.lastSessionProvider.get());
    }

    public SdkConfig getStore() {
        return this.storeProvider.get();
    }

    public CrashReporter getCrashReporter() {
        return this.crashProvider.get();
    }

    @Override
    public ApplicationInfoHelper applicationInfoHelper() {
        return this.appInfoProvider.get();
    }

    @Override
    public NetworkInfoHelper networkInfoHelper() {
        return this.networkInfoProvider.get();
    }

    @Override
    public AttributionManager userInfoHolder() {
        return this.hubProvider.get();
    }

    @Override
    public MoshiHolder provideMoshiHolder() {
        return this.moshiProvider.get();
    }

    @Override
    public CrashReporter crashReporter() {
        return this.crashProvider.get();
    }
}
