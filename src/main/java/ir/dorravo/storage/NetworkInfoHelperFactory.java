package ir.dorravo.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkInfoHelperFactory implements Factory<NetworkInfoHelper> {

    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public NetworkInfoHelperFactory(Provider<Context> provider, Provider<TelephonyManager> provider2) {
        this.contextProvider = provider;
        this.telephonyProvider = provider2;
    }

    @Override
    public NetworkInfoHelper get() {
        return new NetworkInfoHelper((Context) this.contextProvider.get(), (TelephonyManager) this.telephonyProvider.get());
    }
}
