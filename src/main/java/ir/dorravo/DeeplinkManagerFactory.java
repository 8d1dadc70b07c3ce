/*
 * Creates a DeeplinkManager from four providers, resolving each one afresh on every get() and
 * handing the results to the manager's constructor. Caching of the manager is left to whoever
 * wraps this factory.
 */
package ir.dorravo;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.remote.NetworkCourier;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class DeeplinkManagerFactory implements Factory<DeeplinkManager> {
    
    public final Provider<Context> contextProvider;
    
    public final Provider<SessionInfo> sessionInfoProvider;
    
    public final Provider<NetworkCourier> networkCourierProvider;
    
    public final Provider<PreferenceStore> preferenceStoreProvider;
    
    /**
     * Order is session info, courier, context, preferences. This differs from the field order,
     * and the component passes them this way.
     */
    public DeeplinkManagerFactory(Provider<SessionInfo> sessionInfoProvider, Provider<NetworkCourier> networkCourierProvider, Provider<Context> contextProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.sessionInfoProvider = sessionInfoProvider;
        this.networkCourierProvider = networkCourierProvider;
        this.contextProvider = contextProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
    
    @Override
    public DeeplinkManager get() {
        // Providers are resolved in argument order, so a failure in the session-info provider
        // stops the call before the courier or context is requested.
        return new DeeplinkManager(this.sessionInfoProvider.get(), this.networkCourierProvider.get(), this.contextProvider.get(), this.preferenceStoreProvider.get());
    }
}
