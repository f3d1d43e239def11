package com.fensalia.miix.ahangmp3.activities.settings;

import com.renvoza.core.preferences.BaseSettingsFragment;
import com.fensalia.miix.ahangmp3.product.ProductManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the productManager field of the settings fragment.
 */
public final class FreeSettingsActivityMembersInjector
        implements MembersInjector<FreeSettingsActivity.Settings> {
    private final MembersInjector<BaseSettingsFragment> supertypeInjector;
    private final Provider<ProductManager> productManagerProvider;

    public FreeSettingsActivityMembersInjector(MembersInjector<BaseSettingsFragment> supertypeInjector,
            Provider<ProductManager> productManagerProvider) {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
    }

    @Override
    public void injectMembers(FreeSettingsActivity.Settings instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.productManager = productManagerProvider.get();
    }

    public static MembersInjector<FreeSettingsActivity.Settings> create(
            MembersInjector<BaseSettingsFragment> supertypeInjector,
            Provider<ProductManager> productManagerProvider) {
        return new FreeSettingsActivityMembersInjector(supertypeInjector, productManagerProvider);
    }
}
