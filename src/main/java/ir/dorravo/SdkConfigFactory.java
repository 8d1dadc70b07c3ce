/*
 * Supplies SdkConfig with no dependencies. Each get() constructs a new one, and a single shared
 * factory lives in InstanceHolder.
 */
package ir.dorravo;

import dagger.internal.Factory;

public final class SdkConfigFactory implements Factory<SdkConfig> {
    
    /**
     * The nested holder class is initialised on first access, so INSTANCE is created only when it
     * is first used.
     */
    public static final class InstanceHolder {
        public static final SdkConfigFactory INSTANCE = new SdkConfigFactory();
    }
    
    @Override
    public SdkConfig get() {
        return new SdkConfig();
    }
}
