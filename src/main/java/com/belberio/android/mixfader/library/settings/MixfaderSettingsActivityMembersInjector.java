package com.belberio.android.mixfader.library.settings;

import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the MixFaderManager and scanner fields of MixfaderSettingsActivity after the supertype
 * members.
 */
public final class MixfaderSettingsActivityMembersInjector implements MembersInjector<MixfaderSettingsActivity> {
  private final MembersInjector<MixfaderSettingsActivity> supertypeInjector;
  private final Provider<MixFaderManager> mixfaderRepositoryProvider;
  private final Provider<MixfaderConnectManager> scannerProvider;

  public MixfaderSettingsActivityMembersInjector(
      MembersInjector<MixfaderSettingsActivity> supertypeInjector,
      Provider<MixFaderManager> mixfaderRepositoryProvider,
      Provider<MixfaderConnectManager> scannerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mixfaderRepositoryProvider != null;
    this.mixfaderRepositoryProvider = mixfaderRepositoryProvider;
    assert scannerProvider != null;
    this.scannerProvider = scannerProvider;
  }

  @Override
  public void injectMembers(MixfaderSettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mixfaderRepository = mixfaderRepositoryProvider.get();
    instance.scanner = scannerProvider.get();
  }

  public static MembersInjector<MixfaderSettingsActivity> create(
      MembersInjector<MixfaderSettingsActivity> supertypeInjector,
      Provider<MixFaderManager> mixfaderRepositoryProvider,
      Provider<MixfaderConnectManager> scannerProvider) {
    return new MixfaderSettingsActivityMembersInjector(
        supertypeInjector, mixfaderRepositoryProvider, scannerProvider);
  }
}
