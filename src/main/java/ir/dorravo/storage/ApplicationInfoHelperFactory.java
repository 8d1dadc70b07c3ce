package ir.dorravo.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationInfoHelperFactory implements Factory<ApplicationInfoHelper> {

    public final Provider<Context> contextProvider;

    public ApplicationInfoHelperFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    @Override
    public ApplicationInfoHelper get() {
        return new ApplicationInfoHelper((Context) this.contextProvider.get());
    }
}
