/*
 * Exposes the Context stored on the component builder as a provider, and throws a
 * NullPointerException through Preconditions when that context is null.
 */
package ir.dorravo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    public final MetrixComponentBuilder module;

    public ContextFactory(MetrixComponentBuilder module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // The builder field is read on each call rather than in the constructor, so it only has to
        // be set before the first request.
        return (Context) Preconditions.checkNotNull(this.module.context, "Cannot return null from a non-@Nullable @Provides method");
    }
}
