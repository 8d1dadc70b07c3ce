/*
 * Builds a LegacyDataHolder from the legacy database and the session info, both fetched from their
 * providers at the moment get() is called.
 */
package ir.dorravo.config;

import dagger.internal.Factory;

import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.storage.LegacyDatabase;

import javax.inject.Provider;

public final class LegacyDataHolderFactory implements Factory<LegacyDataHolder> {

    public final Provider<LegacyDatabase> legacyDatabaseProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public LegacyDataHolderFactory(Provider<LegacyDatabase> legacyDatabaseProvider, Provider<SessionInfo> sessionInfoProvider) {
        this.legacyDatabaseProvider = legacyDatabaseProvider;
        this.sessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public LegacyDataHolder get() {
        // Java evaluates the arguments left to right, so the database is fetched before the
        // session info. Each call yields a new holder.
        return new LegacyDataHolder(this.legacyDatabaseProvider.get(), this.sessionInfoProvider.get());
    }
}
