package ir.dorravo.remote;

import dagger.internal.Factory;

import ir.dorravo.SignatureVerifier;
import ir.dorravo.UserIdManager;

import javax.inject.Provider;

public final class SentryReporterFactory implements Factory<SentryReporter> {

    public final Provider<UserIdManager> userIdManagerProvider;

    public final Provider<SignatureVerifier> signatureVerifierProvider;

    public SentryReporterFactory(Provider<UserIdManager> userIdManagerProvider, Provider<SignatureVerifier> signatureVerifierProvider) {
        this.userIdManagerProvider = userIdManagerProvider;
        this.signatureVerifierProvider = signatureVerifierProvider;
    }

    @Override
    public SentryReporter get() {
        return new SentryReporter(this.userIdManagerProvider.get(), this.signatureVerifierProvider.get());
    }
}
