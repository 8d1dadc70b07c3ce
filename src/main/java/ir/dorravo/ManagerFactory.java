package ir.dorravo;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.remote.SentryReporter;
import ir.dorravo.storage.PreferenceStore;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<DeeplinkManager> {
    
    public final Provider<Context> contextProvider;
    
    public final Provider<SessionInfo> sessionInfoProvider;
    
    public final Provider<SentryReporter> sentryProvider;
    
    public final Provider<PreferenceStore> preferenceStoreProvider;
    
    /**
     * Order is session info, reporter, context, preferences. This differs from the field order,
     * and the component passes them this way.
     */
    public ManagerFactory(Provider<SessionInfo> provider, Provider<SentryReporter> provider2, Provider<Context> provider3, Provider<PreferenceStore> provider4) {
        this.sessionInfoProvider = provider;
        this.sentryProvider = provider2;
        this.contextProvider = provider3;
        this.preferenceStoreProvider = provider4;
    }
    
    @Override
    public DeeplinkManager get() {
        // Returns a new DeeplinkManager per call, built from whatever each provider yields at that
        // moment.
        return new DeeplinkManager((SessionInfo) this.sessionInfoProvider.get(), (SentryReporter) this.sentryProvider.get(), (Context) this.contextProvider.get(), (PreferenceStore) this.preferenceStoreProvider.get());
    }
}
