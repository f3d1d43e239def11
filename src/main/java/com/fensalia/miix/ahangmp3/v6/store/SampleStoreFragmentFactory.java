/*
 * Returns the fragment that SamplePackModule was built with, throwing NullPointerException if the
 * module holds none; every get returns that same stored instance.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import dagger.internal.Factory;

public final class SampleStoreFragmentFactory implements Factory<SampleStoreFragment> {
  private final SamplePackModule module;

  public SampleStoreFragmentFactory(SamplePackModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public SampleStoreFragment get() {  
    return getFragment();
  }

  public SampleStoreFragment getFragment() {  
    SampleStoreFragment result = module.getFragment();
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<SampleStoreFragment> create(SamplePackModule module) {  
    return new SampleStoreFragmentFactory(module);
  }
}
