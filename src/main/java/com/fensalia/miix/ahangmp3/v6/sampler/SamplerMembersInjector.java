/*
 * Dagger members injector for FxListView. injectMembers first runs the LinearLayout injector on
 * the instance, so inherited members are filled before the subclass field. It then sets
 * skinManager to a fresh get() from the SkinManager provider. A null instance throws
 * NullPointerException before anything is touched. create is a static factory for the same two
 * arguments.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.widget.LinearLayout;

import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SamplerMembersInjector implements MembersInjector<FxListView> {
    private final MembersInjector<LinearLayout> layoutProvider;
    private final Provider<SkinManager> skinProvider;

    public SamplerMembersInjector(MembersInjector<LinearLayout> layoutProvider,
                                  Provider<SkinManager> skinProvider) {
        assert layoutProvider != null;
        this.layoutProvider = layoutProvider;
        assert skinProvider != null;
        this.skinProvider = skinProvider;
    }

    @Override
    public void injectMembers(FxListView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        layoutProvider.injectMembers(instance);
        instance.skinManager = skinProvider.get();
    }

    public static MembersInjector<FxListView> create(MembersInjector<LinearLayout> layoutProvider,
                                                     Provider<SkinManager> skinProvider) {
        return new SamplerMembersInjector(layoutProvider, skinProvider);
    }
}
