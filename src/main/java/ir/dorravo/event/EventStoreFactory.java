/*
 * Builds an EventStore from the Moshi holder, the config manager and the context, in that order,
 * fetching each from its provider when get() is called.
 */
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

    public EventStoreFactory(Provider<MoshiHolder> moshiProvider, Provider<ConfigManager> configManagerProvider, Provider<Context> contextProvider) {
        this.moshiProvider = moshiProvider;
        this.configManagerProvider = configManagerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public EventStore get() {
        // Every call gives a separate EventStore. Code that must see the same pending events needs
        // the same instance.
        return new EventStore(this.moshiProvider.get(), this.configManagerProvider.get(), this.contextProvider.get());
    }
}
