package ir.dorravo.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestReaderFactory implements Factory<ManifestReader> {

    public final Provider<ApplicationInfoHelper> appInfoProvider;

    public ManifestReaderFactory(Provider<ApplicationInfoHelper> provider) {
        this.appInfoProvider = provider;
    }

    @Override
    public ManifestReader get() {
        return new ManifestReader((ApplicationInfoHelper) this.appInfoProvider.get());
    }
}
