/*
 * Supplies the sampler id held by a SamplerContainerPresenterModule, boxed as an Integer for the
 * provider interface.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import dagger.internal.Factory;

public final class SamplerIdFactory implements Factory<Integer> {
  private final SamplerContainerPresenterModule module;

  public SamplerIdFactory(SamplerContainerPresenterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Integer get() {
    return getSamplerId();
  }

  public Integer getSamplerId() {
    // Each call reads the module again. The module's id is set only in its constructor, so the
    // result does not change.
    Integer provided = module.getSamplerId();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Integer> create(SamplerContainerPresenterModule module) {
    return new SamplerIdFactory(module);
  }
}
