package ir.dorravo;

import dagger.internal.Factory;

public final class SettingsFactory implements Factory<SignatureVerifier> {
    
    public static final class InstanceHolder {
        public static final SettingsFactory INSTANCE = new SettingsFactory();
    }
    
    @Override
    public SignatureVerifier get() {
        // Returns a new verifier per call; the component wraps it to keep one.
        return new SignatureVerifier();
    }
}
