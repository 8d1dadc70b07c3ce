package ir.dorravo.remote;

import dagger.internal.Factory;

import ir.dorravo.SignatureVerifier;
import ir.dorravo.UserIdManager;

import javax.inject.Provider;

public final class SentryReporterFactory implements Factory<SentryReporter> {

    public final Provider<UserIdManager> trackerProvider;

    public final Provider<SignatureVerifier> signatureVerifierProvider;

    public SentryReporterFactory(Provider<UserIdManager> provider, Provider<SignatureVerifier> provider2) {
        this.trackerProvider = provider;
        this.signatureVerifierProvider = provider2;
    }

    @Override
    public SentryReporter get() {
        return new SentryReporter((UserIdManager) this.trackerProvider.get(), (SignatureVerifier) this.signatureVerifierProvider.get());
    }
}
