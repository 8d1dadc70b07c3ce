/*
 * Dagger factory that creates a new ApplicationInfoHelper on each get(), with the Context its
 * provider gives at that moment.
 */
package ir.dorravo.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationInfoHelperFactory implements Factory<ApplicationInfoHelper> {

    public final Provider<Context> contextProvider;

    public ApplicationInfoHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ApplicationInfoHelper get() {
        return new ApplicationInfoHelper(this.contextProvider.get());
    }
}
