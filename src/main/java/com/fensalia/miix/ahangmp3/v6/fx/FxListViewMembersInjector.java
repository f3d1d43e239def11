/*
 * Sets the skin manager and product settings fields of an FxListView from two providers, after
 * first running the injector for its LinearLayout supertype; the static factory only wraps the
 * constructor.
 */
package com.fensalia.miix.ahangmp3.v6.fx;

import android.widget.LinearLayout;

import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FxListViewMembersInjector implements MembersInjector<FxListView> {
  private final MembersInjector<LinearLayout> supertypeInjector;
  private final Provider<SkinManager> skinManagerProvider;
  private final Provider<ProductManager> productManagerProvider;

  public FxListViewMembersInjector(
      MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    // These checks run only when assertions are enabled, so otherwise a null argument is stored
    // and fails at the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert skinManagerProvider != null;
    this.skinManagerProvider = skinManagerProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
  }

  @Override
  public void injectMembers(FxListView instance) {
    // A null view fails at once here rather than later, on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection asks the providers again, so whether two views share one instance depends on
    // each provider's scope.
    instance.skinManager = skinManagerProvider.get();
    instance.settings = productManagerProvider.get();
  }

  public static MembersInjector<FxListView> create(
      MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    return new FxListViewMembersInjector(supertypeInjector, skinManagerProvider, productManagerProvider);
  }
}
