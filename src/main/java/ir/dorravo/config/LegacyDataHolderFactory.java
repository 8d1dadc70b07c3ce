package ir.dorravo.config;

import dagger.internal.Factory;

import ir.dorravo.lifecycle.SessionInfo;
import ir.dorravo.storage.LegacyDatabase;

import javax.inject.Provider;

public final class LegacyDataHolderFactory implements Factory<LegacyDataHolder> {

    public final Provider<LegacyDatabase> legacyDatabaseProvider;

    public final Provider<SessionInfo> sessionInfoProvider;

    public LegacyDataHolderFactory(Provider<LegacyDatabase> provider, Provider<SessionInfo> provider2) {
        this.legacyDatabaseProvider = provider;
        this.sessionInfoProvider = provider2;
    }

    @Override
    public LegacyDataHolder get() {
        return new LegacyDataHolder((LegacyDatabase) this.legacyDatabaseProvider.get(), (SessionInfo) this.sessionInfoProvider.get());
    }
}
