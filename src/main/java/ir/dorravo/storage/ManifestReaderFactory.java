/*
 * Dagger factory that creates a new ManifestReader on each get(), around the ApplicationInfoHelper
 * its provider supplies.
 */
package ir.dorravo.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestReaderFactory implements Factory<ManifestReader> {

    public final Provider<ApplicationInfoHelper> appInfoProvider;

    public ManifestReaderFactory(Provider<ApplicationInfoHelper> appInfoProvider) {
        this.appInfoProvider = appInfoProvider;
    }

    @Override
    public ManifestReader get() {
        return new ManifestReader(this.appInfoProvider.get());
    }
}
