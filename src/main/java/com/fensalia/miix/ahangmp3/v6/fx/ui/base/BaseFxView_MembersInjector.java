/*
 * Member injector for BaseFxView: it holds a parent injector and one provider per injected field.
 * injectMembers first lets the parent injector act on the instance, then writes the four fields
 * from their providers, and the static create method is a plain factory over the constructor.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.base;

import android.widget.LinearLayout;

import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseFxView_MembersInjector implements MembersInjector<BaseFxView> {
  private final MembersInjector<LinearLayout> parentInjector;
  private final Provider<ProductManager> unlockManagerProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<DjitTagManager> billingManagerProvider;
  private final Provider<StoreManager> storeHelperProvider;

  public BaseFxView_MembersInjector(
      MembersInjector<LinearLayout> parentInjector,
      Provider<ProductManager> unlockManagerProvider,
      Provider<Tracker> trackerProvider,
      Provider<DjitTagManager> billingManagerProvider,
      Provider<StoreManager> storeHelperProvider) {
    // These null checks are assert statements, so they run only when assertions are enabled;
    // otherwise a null provider surfaces later as a NullPointerException inside injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert unlockManagerProvider != null;
    this.unlockManagerProvider = unlockManagerProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert storeHelperProvider != null;
    this.storeHelperProvider = storeHelperProvider;
  }

  @Override
  public void injectMembers(BaseFxView instance) {
    // A null instance fails at once with an explicit message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Each call asks every provider once, so whether several views share one manager depends on
    // how the providers are scoped.
    instance.unlockManager = unlockManagerProvider.get();
    instance.tracker = trackerProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.storeHelper = storeHelperProvider.get();
  }

  public static MembersInjector<BaseFxView> create(
      MembersInjector<LinearLayout> parentInjector,
      Provider<ProductManager> unlockManagerProvider,
      Provider<Tracker> trackerProvider,
      Provider<DjitTagManager> billingManagerProvider,
      Provider<StoreManager> storeHelperProvider) {
    return new BaseFxView_MembersInjector(
        parentInjector,
        unlockManagerProvider,
        trackerProvider,
        billingManagerProvider,
        storeHelperProvider);
  }
}
