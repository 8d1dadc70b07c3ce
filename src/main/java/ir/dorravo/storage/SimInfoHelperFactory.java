package ir.dorravo.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimInfoHelperFactory implements Factory<SimInfoHelper> {

    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public SimInfoHelperFactory(Provider<Context> provider, Provider<TelephonyManager> provider2) {
        this.contextProvider = provider;
        this.telephonyProvider = provider2;
    }

    @Override
    public SimInfoHelper get() {
        return new SimInfoHelper((Context) this.contextProvider.get(), (TelephonyManager) this.telephonyProvider.get());
    }
}
