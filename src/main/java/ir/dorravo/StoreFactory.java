package ir.dorravo;

import dagger.internal.Factory;

public final class StoreFactory implements Factory<SdkConfig> {
    
    public static final class InstanceHolder {
        public static final StoreFactory INSTANCE = new StoreFactory();
    }
    
    @Override
    public SdkConfig get() {
        // Each call makes a new SdkConfig; the component caches one.
        return new SdkConfig();
    }
}
