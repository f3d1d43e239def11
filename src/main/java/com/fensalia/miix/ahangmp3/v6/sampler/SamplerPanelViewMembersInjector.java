package com.fensalia.miix.ahangmp3.v6.sampler;

import android.widget.LinearLayout;

import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the skinManager field of SamplerPanelView.
 */
public final class SamplerPanelViewMembersInjector implements MembersInjector<SamplerPanelView> {
  private final MembersInjector<LinearLayout> supertypeInjector;
  private final Provider<SkinManager> skinManagerProvider;

  public SamplerPanelViewMembersInjector(MembersInjector<LinearLayout> supertypeInjector,
      Provider<SkinManager> skinManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert skinManagerProvider != null;
    this.skinManagerProvider = skinManagerProvider;
  }

  @Override
  public void injectMembers(SamplerPanelView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.skinManager = skinManagerProvider.get();
  }

  public static MembersInjector<SamplerPanelView> create(
      MembersInjector<LinearLayout> supertypeInjector, Provider<SkinManager> skinManagerProvider) {
    return new SamplerPanelViewMembersInjector(supertypeInjector, skinManagerProvider);
  }
}
