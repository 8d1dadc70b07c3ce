package ir.dorravo.event;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.config.ConfigManager;
import ir.dorravo.config.MoshiHolder;

import javax.inject.Provider;

public final class EventStoreFactory implements Factory<EventStore> {

    public final Provider<MoshiHolder> moshiProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public final Provider<Context> contextProvider;

    public EventStoreFactory(Provider<MoshiHolder> provider, Provider<ConfigManager> provider2, Provider<Context> provider3) {
        this.moshiProvider = provider;
        this.configManagerProvider = provider2;
        this.contextProvider = provider3;
    }

    @Override
    public EventStore get() {
        return new EventStore((MoshiHolder) this.moshiProvider.get(), (ConfigManager) this.configManagerProvider.get(), (Context) this.contextProvider.get());
    }
}
