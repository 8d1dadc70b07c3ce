/*
 * Builds a MetrixLifecycle from a Context. The context provider is asked anew on every get(), so
 * each call yields a separate lifecycle object.
 */
package ir.dorravo.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetrixLifecycleFactory implements Factory<MetrixLifecycle> {

    public final Provider<Context> contextProvider;

    public MetrixLifecycleFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public MetrixLifecycle get() {
        return new MetrixLifecycle(this.contextProvider.get());
    }
}
