package com.belberio.android.mixfader.library.settings;

import com.belberio.android.mixfader.library.manager.MixFaderManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the MixFaderManager field of MixfaderChooseJobActivity after the supertype members.
 */
public final class MixfaderChooseJobActivityMembersInjector implements MembersInjector<MixfaderChooseJobActivity> {
  private final MembersInjector<MixfaderChooseJobActivity> supertypeInjector;
  private final Provider<MixFaderManager> mixfaderRepositoryProvider;

  public MixfaderChooseJobActivityMembersInjector(
      MembersInjector<MixfaderChooseJobActivity> supertypeInjector,
      Provider<MixFaderManager> mixfaderRepositoryProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mixfaderRepositoryProvider != null;
    this.mixfaderRepositoryProvider = mixfaderRepositoryProvider;
  }

  @Override
  public void injectMembers(MixfaderChooseJobActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mixfaderRepository = mixfaderRepositoryProvider.get();
  }

  public static MembersInjector<MixfaderChooseJobActivity> create(
      MembersInjector<MixfaderChooseJobActivity> supertypeInjector,
      Provider<MixFaderManager> mixfaderRepositoryProvider) {
    return new MixfaderChooseJobActivityMembersInjector(supertypeInjector, mixfaderRepositoryProvider);
  }
}
