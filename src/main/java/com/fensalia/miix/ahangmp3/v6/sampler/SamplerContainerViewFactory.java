/*
 * Supplies the container view held by a SamplerContainerPresenterModule, returning that same
 * object on every call.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import dagger.internal.Factory;

public final class SamplerContainerViewFactory implements Factory<SamplerContainerView> {
  private final SamplerContainerPresenterModule module;

  public SamplerContainerViewFactory(SamplerContainerPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SamplerContainerView get() {
    return getView();
  }

  public SamplerContainerView getView() {
    SamplerContainerView provided = module.getView();
    // A module built with a null view fails here with NullPointerException when the view is first
    // requested.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SamplerContainerView> create(SamplerContainerPresenterModule module) {
    return new SamplerContainerViewFactory(module);
  }
}
