/*
 * Looks up the platform TelephonyManager through the context from its provider on each get(),
 * instead of building one. Callers receive whatever the system service lookup returns.
 */
package ir.dorravo.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TelephonyManagerFactory implements Factory<TelephonyManager> {

    public final MetrixComponentBuilder module;

    public final Provider<Context> contextProvider;

    public TelephonyManagerFactory(MetrixComponentBuilder module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TelephonyManager get() {
        // Null on devices without telephony.
        return (TelephonyManager) this.contextProvider.get().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
