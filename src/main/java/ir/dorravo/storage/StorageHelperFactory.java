package ir.dorravo.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageHelperFactory implements Factory<StorageHelper> {

    public final Provider<Context> contextProvider;

    public StorageHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public StorageHelper get() {
        return new StorageHelper(this.contextProvider.get());
    }
}
