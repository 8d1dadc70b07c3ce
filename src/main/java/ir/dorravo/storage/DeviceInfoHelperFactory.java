/*
 * Dagger factory that creates a new DeviceInfoHelper on each get(), from the Context and
 * TelephonyManager its providers supply at call time.
 */
package ir.dorravo.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoHelperFactory implements Factory<DeviceInfoHelper> {

    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public DeviceInfoHelperFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyProvider) {
        this.contextProvider = contextProvider;
        this.telephonyProvider = telephonyProvider;
    }

    @Override
    public DeviceInfoHelper get() {
        // The TelephonyManager is passed on as the provider returns it. DeviceInfoHelper accepts
        // null for devices without telephony.
        return new DeviceInfoHelper(this.contextProvider.get(), this.telephonyProvider.get());
    }
}
