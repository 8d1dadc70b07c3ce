package ir.dorravo.event;

import dagger.internal.Factory;

import ir.dorravo.SdkConfig;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.lifecycle.LastSessionHolder;
import ir.dorravo.lifecycle.SessionInfo;

import javax.inject.Provider;

public final class EventSenderFactory implements Factory<EventSender> {

    public final Provider<SessionStore> sessionStoreProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public final Provider<SdkConfig> sdkConfigProvider;

    public final Provider<LastSessionHolder> lastSessionProvider;

    public EventSenderFactory(Provider<SessionStore> provider, Provider<SessionInfo> provider2, Provider<MetrixLifecycle> provider3, Provider<ConfigManager> provider4, Provider<SdkConfig> provider5, Provider<LastSessionHolder> provider6) {
        this.sessionStoreProvider = provider;
        this.sessionInfoProvider = provider2;
        this.lifecycleProvider = provider3;
        this.configManagerProvider = provider4;
        this.sdkConfigProvider = provider5;
        this.lastSessionProvider = provider6;
    }

    @Override
    public EventSender get() {
        return new EventSender((SessionStore) this.sessionStoreProvider.get(), (SessionInfo) this.sessionInfoProvider.get(), (MetrixLifecycle) this.lifecycleProvider.get(), (ConfigManager) this.configManagerProvider.get(), (SdkConfig) this.sdkConfigProvider.get(), (LastSessionHolder) this.lastSessionProvider.get());
    }
}
