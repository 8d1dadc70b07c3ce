/*
 * Makes a MoshiHolder with its no-argument constructor. Each get() returns a new holder, not a
 * cached one.
 */
package ir.dorravo.di;

import dagger.internal.Factory;

import ir.dorravo.config.MoshiHolder;

public final class MoshiHolderFactory implements Factory<MoshiHolder> {

    public final MetrixComponentBuilder module;

    public MoshiHolderFactory(MetrixComponentBuilder module) {
        this.module = module;
    }

    @Override
    public MoshiHolder get() {
        return new MoshiHolder();
    }
}
