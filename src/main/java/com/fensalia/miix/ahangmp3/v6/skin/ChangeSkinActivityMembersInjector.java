/*
 * Dagger members injector that fills ChangeSkinActivity's three package-private manager fields.
 * injectMembers first lets the BaseConfigActivity injector fill the inherited fields, then takes
 * one instance from each provider; create is a static factory taking the same four arguments as
 * the constructor.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import com.fensalia.miix.ahangmp3.activities.base.BaseConfigActivity;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChangeSkinActivityMembersInjector
		implements MembersInjector<ChangeSkinActivity>
{
	private final MembersInjector<BaseConfigActivity> superInjector;
	private final Provider<SkinManager> skinManagerProvider;
	private final Provider<ProductManager> purchaseManagerProvider;
	private final Provider<StoreManager> storeManagerProvider;

	public ChangeSkinActivityMembersInjector(MembersInjector<BaseConfigActivity> superInjector, Provider<SkinManager> skinManagerProvider, Provider<ProductManager> purchaseManagerProvider, Provider<StoreManager> storeManagerProvider)
	{
		// These asserts only check when Java assertions are enabled; otherwise a null argument is
		// stored and fails with a NullPointerException at injection.
		assert superInjector != null;
		this.superInjector = superInjector;
		assert skinManagerProvider != null;
		this.skinManagerProvider = skinManagerProvider;
		assert purchaseManagerProvider != null;
		this.purchaseManagerProvider = purchaseManagerProvider;
		assert storeManagerProvider != null;
		this.storeManagerProvider = storeManagerProvider;
	}

	@Override
	public void injectMembers(ChangeSkinActivity instance)
	{
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The superclass fields are filled before this class's own, so base setup is in place
		// before the managers are assigned.
		superInjector.injectMembers(instance);
		// Each injection calls get() on every provider; whether that yields a shared or a new
		// instance depends on how the provider is bound.
		instance.skinManager = skinManagerProvider.get();
		instance.purchaseManager = purchaseManagerProvider.get();
		instance.storeManager = storeManagerProvider.get();
	}

	public static MembersInjector<ChangeSkinActivity> create(MembersInjector<BaseConfigActivity> superInjector, Provider<SkinManager> skinManagerProvider, Provider<ProductManager> purchaseManagerProvider, Provider<StoreManager> storeManagerProvider)
	{
		return new ChangeSkinActivityMembersInjector(superInjector, skinManagerProvider, purchaseManagerProvider, storeManagerProvider);
	}
}
