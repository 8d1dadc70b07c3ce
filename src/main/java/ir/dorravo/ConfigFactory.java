package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.storage.ManifestReader;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<ManifestConfigurator> {
    
    public final Provider<ManifestReader> manifestReaderProvider;
    
    public final Provider<SignatureVerifier> signatureVerifierProvider;
    
    public final Provider<SdkConfig> sdkConfigProvider;
    
    /**
     * Argument order is reader, config, verifier, which differs from the field order. Callers must
     * pass providers in this order.
     */
    public ConfigFactory(Provider<ManifestReader> provider, Provider<SdkConfig> provider2, Provider<SignatureVerifier> provider3) {
        this.manifestReaderProvider = provider;
        this.sdkConfigProvider = provider2;
        this.signatureVerifierProvider = provider3;
    }
    
    @Override
    public ManifestConfigurator get() {
        // Builds a new configurator on every call. Sharing comes only from a caching wrapper
        // around this factory.
        return new ManifestConfigurator((ManifestReader) this.manifestReaderProvider.get(), (SdkConfig) this.sdkConfigProvider.get(), (SignatureVerifier) this.signatureVerifierProvider.get());
    }
}
