/*
 * Builds an EventSender from six parts: the post office, the session info, the lifecycle, the
 * config manager, the SDK config and the last-session holder. Each provider is asked only when
 * get() runs, so the sender is assembled from what they supply at that moment.
 */
package ir.dorravo.event;

import dagger.internal.Factory;

import ir.dorravo.SdkConfig;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.lifecycle.LastSessionHolder;
import ir.dorravo.lifecycle.SessionInfo;

import javax.inject.Provider;

public final class EventSenderFactory implements Factory<EventSender> {

    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public final Provider<SdkConfig> sdkConfigProvider;

    public final Provider<LastSessionHolder> lastSessionProvider;

    public EventSenderFactory(Provider<PostOffice> postOfficeProvider, Provider<SessionInfo> sessionInfoProvider, Provider<MetrixLifecycle> lifecycleProvider, Provider<ConfigManager> configManagerProvider, Provider<SdkConfig> sdkConfigProvider, Provider<LastSessionHolder> lastSessionProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.sessionInfoProvider = sessionInfoProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.configManagerProvider = configManagerProvider;
        this.sdkConfigProvider = sdkConfigProvider;
        this.lastSessionProvider = lastSessionProvider;
    }

    @Override
    public EventSender get() {
        // A new sender is made per call. The post office is fetched first, so a provider failure
        // there stops the build before any later provider is asked.
        return new EventSender(this.postOfficeProvider.get(), this.sessionInfoProvider.get(), this.lifecycleProvider.get(), this.configManagerProvider.get(), this.sdkConfigProvider.get(), this.lastSessionProvider.get());
    }
}
