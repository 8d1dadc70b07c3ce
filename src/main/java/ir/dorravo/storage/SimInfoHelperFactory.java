package ir.dorravo.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimInfoHelperFactory implements Factory<SimInfoHelper> {

    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public SimInfoHelperFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyProvider) {
        this.contextProvider = contextProvider;
        this.telephonyProvider = telephonyProvider;
    }

    @Override
    public SimInfoHelper get() {
        return new SimInfoHelper(this.contextProvider.get(), this.telephonyProvider.get());
    }
}
