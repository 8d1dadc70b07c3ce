/*
 * Dagger factory that builds a NetworkCourier from a UserIdManager and a SignatureVerifier, each
 * taken from its own provider.
 */
package ir.dorravo.remote;

import dagger.internal.Factory;

import ir.dorravo.SignatureVerifier;
import ir.dorravo.UserIdManager;

import javax.inject.Provider;

public final class NetworkCourierFactory implements Factory<NetworkCourier> {

    public final Provider<UserIdManager> userIdManagerProvider;

    public final Provider<SignatureVerifier> signatureVerifierProvider;

    public NetworkCourierFactory(Provider<UserIdManager> userIdManagerProvider, Provider<SignatureVerifier> signatureVerifierProvider) {
        this.userIdManagerProvider = userIdManagerProvider;
        this.signatureVerifierProvider = signatureVerifierProvider;
    }

    @Override
    public NetworkCourier get() {
        // Both providers are asked on every call, so each get() builds a new NetworkCourier.
        return new NetworkCourier(this.userIdManagerProvider.get(), this.signatureVerifierProvider.get());
    }
}
