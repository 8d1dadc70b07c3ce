/*
 * Wires the SDK's object graph. initialize turns the builder into a chain of providers, and each
 * factory receives the providers it depends on. The public accessors then hand out objects from
 * that graph. Most providers are wrapped in DoubleCheck, so their object is created lazily on the
 * first get() and then reused for the component's lifetime. Three providers are left unwrapped and
 * call their factory on every request. Nothing is constructed up front: objects and their
 * dependencies are pulled in transitively when an accessor first asks for them.
 */
package ir.dorravo.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;

import ir.dorravo.AttributionManager;
import ir.dorravo.AttributionManagerFactory;
import ir.dorravo.DeeplinkManager;
import ir.dorravo.DeeplinkManagerFactory;
import ir.dorravo.ManifestConfigurator;
import ir.dorravo.ManifestConfiguratorFactory;
import ir.dorravo.ReferrerRetriever;
import ir.dorravo.SdkConfig;
import ir.dorravo.SdkConfigFactory;
import ir.dorravo.SignatureVerifier;
import ir.dorravo.SignatureVerifierFactory;
import ir.dorravo.UserIdManager;
import ir.dorravo.UserIdManagerFactory;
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
import ir.dorravo.event.PostOffice;
import ir.dorravo.event.PostOfficeFactory;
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
import ir.dorravo.remote.NetworkCourier;
import ir.dorravo.remote.NetworkCourierFactory;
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

public final class MetrixComponent implements Component {

    /**
     * Provider fields are public and non-final and are assigned only in initialize.
     */
    public Provider<Context> contextProvider;
    public Provider<MetrixLifecycle> lifecycleProvider;
    public Provider<ApplicationInfoHelper> appInfoProvider;
    public Provider<ManifestReader> manifestReaderProvider;
    public Provider<SdkConfig> sdkConfigProvider;
    public Provider<SignatureVerifier> signatureVerifierProvider;
    public Provider<ManifestConfigurator> configuratorProvider;
    public Provider<MoshiHolder> moshiProvider;
    public Provider<PreferenceStore> preferenceStoreProvider;
    public Provider<SessionInfo> sessionInfoProvider;
    public Provider<LegacyDatabase> legacyDatabaseProvider;
    public Provider<LegacyDataHolder> legacyDataProvider;
    public Provider<UserIdManager> userIdManagerProvider;
    public Provider<NetworkCourier> networkCourierProvider;
    public Provider<DeeplinkManager> deeplinkManagerProvider;
    public Provider<ConfigManager> configManagerProvider;
    public Provider<EventStore> eventStoreProvider;
    public Provider<EventTimeProvider> eventTimeProvider;
    public Provider<PostOffice> postOfficeProvider;
    public Provider<LastSessionHolder> lastSessionProvider;
    public Provider<EventSender> eventSenderProvider;
    public Provider<ActivityTracker> activityTrackerProvider;
    public Provider<AttributionManager> attributionManagerProvider;
    public Provider<TelephonyManager> telephonyProvider;
    public Provider<SimInfoHelper> simInfoProvider;
    public Provider<DeviceInfoHelper> deviceInfoProvider;
    public Provider<StorageHelper> storageHelperProvider;
    public Provider<NetworkInfoHelper> networkInfoProvider;
    public Provider<SessionManager> sessionManagerProvider;
    public Provider<ActivityLifecycleTracker> lifecycleTrackerProvider;
    public Provider<CrashReporter> crashProvider;

    /**
     * Only records providers through initialize, so no dependency object exists until an accessor
     * is called.
     */
    public MetrixComponent(MetrixComponentBuilder injectorBuilder) {
        initialize(injectorBuilder);
    }

    /**
     * Assignment order matters because each factory captures the provider fields as they are when
     * it is constructed, so a provider must be assigned before any later line passes it on. For
     * example, DeeplinkManagerFactory receives networkCourierProvider. If the courier line came
     * after it, that factory would hold null and its get() would throw NullPointerException.
     */
    public final void initialize(final MetrixComponentBuilder injectorBuilder) {
        // Caching here keeps the first non-null Context, so later changes to the builder's context
        // field are not seen by this component.
        this.contextProvider = DoubleCheck.provider(new ContextFactory(injectorBuilder));
        this.lifecycleProvider = DoubleCheck.provider(new MetrixLifecycleFactory(this.contextProvider));
        this.appInfoProvider = DoubleCheck.provider(new ApplicationInfoHelperFactory(this.contextProvider));
        this.manifestReaderProvider = DoubleCheck.provider(new ManifestReaderFactory(this.appInfoProvider));
        // The shared stateless factory is reused, and DoubleCheck still gives this component a
        // single SdkConfig.
        this.sdkConfigProvider = DoubleCheck.provider(SdkConfigFactory.InstanceHolder.INSTANCE);
        this.signatureVerifierProvider = DoubleCheck.provider(SignatureVerifierFactory.InstanceHolder.INSTANCE);
        this.configuratorProvider = DoubleCheck.provider(new ManifestConfiguratorFactory(this.manifestReaderProvider, this.sdkConfigProvider, this.signatureVerifierProvider));
        this.moshiProvider = DoubleCheck.provider(new MoshiHolderFactory(injectorBuilder));
        // Preferences depend on Moshi and the context. The session info, user-id, deeplink,
        // config, last-session, attribution and session manager factories all receive this one
        // cached provider.
        this.preferenceStoreProvider = DoubleCheck.provider(new PreferenceStoreFactory(this.moshiProvider, this.contextProvider));
        this.sessionInfoProvider = DoubleCheck.provider(new SessionInfoFactory(this.preferenceStoreProvider));
        // Not wrapped in DoubleCheck, so every request goes back to LegacyDatabaseFactory. Its
        // only user in this component is the cached legacy data holder.
        this.legacyDatabaseProvider = new LegacyDatabaseFactory(injectorBuilder, this.contextProvider);
        this.legacyDataProvider = DoubleCheck.provider(new LegacyDataHolderFactory(this.legacyDatabaseProvider, this.sessionInfoProvider));
        this.userIdManagerProvider = DoubleCheck.provider(new UserIdManagerFactory(this.lifecycleProvider, this.legacyDataProvider, this.preferenceStoreProvider));
        // Depends on the user-id manager, so anything needing the courier also resolves that
        // manager.
        this.networkCourierProvider = DoubleCheck.provider(new NetworkCourierFactory(this.userIdManagerProvider, this.signatureVerifierProvider));
        this.deeplinkManagerProvider = DoubleCheck.provider(new DeeplinkManagerFactory(this.sessionInfoProvider, this.networkCourierProvider, this.contextProvider, this.preferenceStoreProvider));
        // Event storage, the post office, event sending, activity tracking, sessions and crash
        // reporting all receive this one cached ConfigManager provider.
        this.configManagerProvider = DoubleCheck.provider(new ConfigManagerFactory(this.lifecycleProvider, this.networkCourierProvider, this.preferenceStoreProvider));
        // Event storage needs the config manager, so this line cannot move above the one before
        // it.
        this.eventStoreProvider = DoubleCheck.provider(new EventStoreFactory(this.moshiProvider, this.configManagerProvider, this.contextProvider));
        this.eventTimeProvider = DoubleCheck.provider(EventTimeProviderFactory.InstanceHolder.INSTANCE);
        // The post office is handed eight providers, including the courier, user-id manager,
        // config manager and event store, so its first get() can pull in most of the graph.
        this.postOfficeProvider = DoubleCheck.provider(new PostOfficeFactory(this.eventStoreProvider, this.eventTimeProvider, this.configManagerProvider, this.networkCourierProvider, this.userIdManagerProvider, this.contextProvider, this.lifecycleProvider, this.moshiProvider));
        this.lastSessionProvider = DoubleCheck.provider(new LastSessionHolderFactory(this.preferenceStoreProvider));
        // Left unwrapped, so every get() on this provider, including those from the attribution
        // and session manager factories, asks EventSenderFactory again instead of reusing one
        // sender. The providers it holds are all cached ones.
        this.eventSenderProvider = new EventSenderFactory(this.postOfficeProvider, this.sessionInfoProvider, this.lifecycleProvider, this.configManagerProvider, this.sdkConfigProvider, this.lastSessionProvider);
        this.activityTrackerProvider = DoubleCheck.provider(new ActivityTrackerFactory(this.configManagerProvider));
        // The attribution manager is cached, so the event sender it receives on first resolution
        // stays with it, even though the sender provider itself is uncached.
        this.attributionManagerProvider = DoubleCheck.provider(new AttributionManagerFactory(this.lifecycleProvider, this.networkCourierProvider, this.eventSenderProvider, this.appInfoProvider, this.activityTrackerProvider, this.preferenceStoreProvider));
        // Not cached here, so TelephonyManager goes through the builder on each request. The SIM,
        // device and network helpers built from it are each cached.
        this.telephonyProvider = new TelephonyManagerFactory(injectorBuilder, this.contextProvider);
        this.simInfoProvider = DoubleCheck.provider(new SimInfoHelperFactory(this.contextProvider, this.telephonyProvider));
        this.deviceInfoProvider = DoubleCheck.provider(new DeviceInfoHelperFactory(this.contextProvider, this.telephonyProvider));
        this.storageHelperProvider = DoubleCheck.provider(new StorageHelperFactory(this.contextProvider));
        this.networkInfoProvider = DoubleCheck.provider(new NetworkInfoHelperFactory(this.contextProvider, this.telephonyProvider));
        // The session manager captures seven providers, so it sits after all of them.
        this.sessionManagerProvider = DoubleCheck.provider(new SessionManagerFactory(this.eventSenderProvider, this.configManagerProvider, this.activityTrackerProvider, this.sessionInfoProvider, this.contextProvider, this.lastSessionProvider, this.preferenceStoreProvider));
        // Shares the one cached ActivityTracker with the attribution and session managers.
        this.lifecycleTrackerProvider = DoubleCheck.provider(new ActivityLifecycleTrackerFactory(this.activityTrackerProvider));
        // Assigned last but depends only on providers already set. It is handed eight of them,
        // including the event store and courier.
        this.crashProvider = DoubleCheck.provider(new CrashReporterFactory(this.contextProvider, this.networkCourierProvider, this.appInfoProvider, this.deviceInfoProvider, this.sessionInfoProvider, this.userIdManagerProvider, this.eventStoreProvider, this.configManagerProvider));
    }

    /**
     * Returns a new ReferrerRetriever on every call, built from cached collaborators. Fetching the
     * deeplink manager here can trigger the courier and user-id chain on first use.
     */
    public ReferrerRetriever createReferrerRetriever() {
        return new ReferrerRetriever(this.contextProvider.get(), this.lifecycleProvider.get(), this.deeplinkManagerProvider.get(), this.preferenceStoreProvider.get());
    }

    /**
     * Returns the single cached manager, the same provider the courier and post office factories
     * were given.
     */
    public UserIdManager getUserIdManager() {
        return this.userIdManagerProvider.get();
    }

    /**
     * Returns the same cached instance as attributionManager(), since both read the one
     * DoubleCheck provider.
     */
    public AttributionManager getAttributionManager() {
        return this.attributionManagerProvider.get();
    }

    /**
     * Builds a fresh EventSender on every call, with the same argument order as
     * EventSenderFactory, instead of going through eventSenderProvider. The collaborators are
     * shared cached instances, but the sender object is new each time.
     */
    public EventSender getEventSender() {
        return new EventSender(this.postOfficeProvider.get(), this.sessionInfoProvider.get(), this.lifecycleProvider.get(), this.configManagerProvider.get(), this.sdkConfigProvider.get(), this.lastSessionProvider.get());
    }

    /**
     * Returns the component-wide SdkConfig, the one cached instance also given to the configurator
     * and event sender factories.
     */
    public SdkConfig getSdkConfig() {
        return this.sdkConfigProvider.get();
    }

    /**
     * Returns the same cached reporter as crashReporter().
     */
    public CrashReporter getCrashReporter() {
        return this.crashProvider.get();
    }

    @Override
    public ApplicationInfoHelper applicationInfoHelper() {
        // Returns the cached helper that is shared with the manifest reader, attribution manager
        // and crash reporter factories.
        return this.appInfoProvider.get();
    }

    @Override
    public NetworkInfoHelper networkInfoHelper() {
        // Cached on the first call. Its factory holds the context and the uncached telephony
        // provider.
        return this.networkInfoProvider.get();
    }

    @Override
    public AttributionManager attributionManager() {
        return this.attributionManagerProvider.get();
    }

    @Override
    public MoshiHolder provideMoshiHolder() {
        // Returns the cached Moshi holder whose provider was given to preferences, event storage
        // and the post office.
        return this.moshiProvider.get();
    }

    @Override
    public CrashReporter crashReporter() {
        return this.crashProvider.get();
    }
}
