package ir.dorravo.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkInfoHelperFactory implements Factory<NetworkInfoHelper> {

    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public NetworkInfoHelperFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyProvider) {
        this.contextProvider = contextProvider;
        this.telephonyProvider = telephonyProvider;
    }

    @Override
    public NetworkInfoHelper get() {
        return new NetworkInfoHelper(this.contextProvider.get(), this.telephonyProvider.get());
    }
}
