package com.fensalia.miix.ahangmp3.v6.eq;

import android.widget.LinearLayout;

import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the skinManager field of EQPageView.
 */
public final class EQPageViewMembersInjector implements MembersInjector<EQPageView> {
  private final MembersInjector<LinearLayout> supertypeInjector;
  private final Provider<SkinManager> skinManagerProvider;

  public EQPageViewMembersInjector(MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert skinManagerProvider != null;
    this.skinManagerProvider = skinManagerProvider;
  }

  @Override
  public void injectMembers(EQPageView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.skinManager = skinManagerProvider.get();
  }

  public static MembersInjector<EQPageView> create(MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider) {
    return new EQPageViewMembersInjector(supertypeInjector, skinManagerProvider);
  }
}
