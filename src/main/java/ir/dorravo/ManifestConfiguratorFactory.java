/*
 * Produces a ManifestConfigurator from a manifest reader, SDK config and signature verifier,
 * fetching each from its provider on every get() call.
 */
package ir.dorravo;

import dagger.internal.Factory;

import ir.dorravo.storage.ManifestReader;

import javax.inject.Provider;

public final class ManifestConfiguratorFactory implements Factory<ManifestConfigurator> {
    
    public final Provider<ManifestReader> manifestReaderProvider;
    
    public final Provider<SignatureVerifier> signatureVerifierProvider;
    
    public final Provider<SdkConfig> sdkConfigProvider;
    
    /**
     * Takes the SDK config before the signature verifier, which is the reverse of the field order,
     * and get() passes them to the configurator in this same order.
     */
    public ManifestConfiguratorFactory(Provider<ManifestReader> manifestReaderProvider, Provider<SdkConfig> sdkConfigProvider, Provider<SignatureVerifier> signatureVerifierProvider) {
        this.manifestReaderProvider = manifestReaderProvider;
        this.sdkConfigProvider = sdkConfigProvider;
        this.signatureVerifierProvider = signatureVerifierProvider;
    }
    
    @Override
    public ManifestConfigurator get() {
        return new ManifestConfigurator(this.manifestReaderProvider.get(), this.sdkConfigProvider.get(), this.signatureVerifierProvider.get());
    }
}
