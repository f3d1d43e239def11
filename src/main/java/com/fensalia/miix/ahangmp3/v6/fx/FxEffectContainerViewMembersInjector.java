package com.fensalia.miix.ahangmp3.v6.fx;

import android.widget.LinearLayout;

import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the skinManager and productManager fields of FxEffectContainerView.
 */
public final class FxEffectContainerViewMembersInjector implements MembersInjector<FxEffectContainerView> {
  private final MembersInjector<LinearLayout> supertypeInjector;
  private final Provider<SkinManager> skinManagerProvider;
  private final Provider<ProductManager> productManagerProvider;

  public FxEffectContainerViewMembersInjector(
      MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert skinManagerProvider != null;
    this.skinManagerProvider = skinManagerProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
  }

  @Override
  public void injectMembers(FxEffectContainerView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.skinManager = skinManagerProvider.get();
    instance.productManager = productManagerProvider.get();
  }

  public static MembersInjector<FxEffectContainerView> create(
      MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    return new FxEffectContainerViewMembersInjector(
        supertypeInjector, skinManagerProvider, productManagerProvider);
  }
}
