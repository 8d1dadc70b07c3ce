/*
 * Builds the PostOffice, which stores each new event and has the pending events sent once the
 * config is known. All eight providers are held as given, and each is asked once per get(), in the
 * order of PostOffice's constructor: event store, event time provider, config manager, network
 * courier, user id manager, context, lifecycle, Moshi holder.
 */
package ir.dorravo.event;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.UserIdManager;
import ir.dorravo.config.ConfigManager;
import ir.dorravo.config.MetrixLifecycle;
import ir.dorravo.config.MoshiHolder;
import ir.dorravo.remote.NetworkCourier;

import javax.inject.Provider;

public final class PostOfficeFactory implements Factory<PostOffice> {

    public final Provider<EventStore> eventStoreProvider;

    public final Provider<EventTimeProvider> eventTimeProvider;

    public final Provider<ConfigManager> configManagerProvider;

    public final Provider<NetworkCourier> networkCourierProvider;

    public final Provider<UserIdManager> userIdManagerProvider;

    public final Provider<Context> contextProvider;

    public final Provider<MetrixLifecycle> lifecycleProvider;

    public final Provider<MoshiHolder> moshiProvider;

    public PostOfficeFactory(Provider<EventStore> eventStoreProvider, Provider<EventTimeProvider> eventTimeProvider, Provider<ConfigManager> configManagerProvider, Provider<NetworkCourier> networkCourierProvider, Provider<UserIdManager> userIdManagerProvider, Provider<Context> contextProvider, Provider<MetrixLifecycle> lifecycleProvider, Provider<MoshiHolder> moshiProvider) {
        this.eventStoreProvider = eventStoreProvider;
        this.eventTimeProvider = eventTimeProvider;
        this.configManagerProvider = configManagerProvider;
        this.networkCourierProvider = networkCourierProvider;
        this.userIdManagerProvider = userIdManagerProvider;
        this.contextProvider = contextProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.moshiProvider = moshiProvider;
    }

    @Override
    public PostOffice get() {
        // Each call yields a new PostOffice. Its enqueue and schedulePosting act on the event
        // store and lifecycle this call fetched, so two post offices share pending events only if
        // those providers return the same store.
        return new PostOffice(this.eventStoreProvider.get(), this.eventTimeProvider.get(), this.configManagerProvider.get(), this.networkCourierProvider.get(), this.userIdManagerProvider.get(), this.contextProvider.get(), this.lifecycleProvider.get(), this.moshiProvider.get());
    }
}
