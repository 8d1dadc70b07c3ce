/*
 * Makes a LegacyDatabase on the context taken from its provider. Each get() creates a new
 * LegacyDatabase object, so a caller that needs one shared database must keep the first.
 */
package ir.dorravo.di;

import android.content.Context;

import dagger.internal.Factory;

import ir.dorravo.storage.LegacyDatabase;

import javax.inject.Provider;

public final class LegacyDatabaseFactory implements Factory<LegacyDatabase> {

    public final MetrixComponentBuilder module;

    public final Provider<Context> contextProvider;

    public LegacyDatabaseFactory(MetrixComponentBuilder module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LegacyDatabase get() {
        return new LegacyDatabase(this.contextProvider.get());
    }
}
