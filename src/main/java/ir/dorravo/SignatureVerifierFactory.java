/*
 * Supplies SignatureVerifier objects without dependencies: each get() returns a newly constructed
 * verifier, and the single shared factory is exposed through InstanceHolder.
 */
package ir.dorravo;

import dagger.internal.Factory;

public final class SignatureVerifierFactory implements Factory<SignatureVerifier> {
    
    public static final class InstanceHolder {
        public static final SignatureVerifierFactory INSTANCE = new SignatureVerifierFactory();
    }
    
    @Override
    public SignatureVerifier get() {
        return new SignatureVerifier();
    }
}
