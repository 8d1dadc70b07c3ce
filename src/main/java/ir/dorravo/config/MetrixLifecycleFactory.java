package ir.dorravo.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetrixLifecycleFactory implements Factory<MetrixLifecycle> {

    public final Provider<Context> contextProvider;

    public MetrixLifecycleFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    @Override
    public MetrixLifecycle get() {
        return new MetrixLifecycle((Context) this.contextProvider.get());
    }
}
