package ir.dorravo.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoHelperFactory implements Factory<DeviceInfoHelper> {

    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public DeviceInfoHelperFactory(Provider<Context> provider, Provider<TelephonyManager> provider2) {
        this.contextProvider = provider;
        this.telephonyProvider = provider2;
    }

    @Override
    public DeviceInfoHelper get() {
        return new DeviceInfoHelper((Context) this.contextProvider.get(), (TelephonyManager) this.telephonyProvider.get());
    }
}
