package com.belberio.android.mixfader.library.settings;

import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the scanner and MixFaderManager fields of MixfaderConnectionActivity after the supertype
 * members.
 */
public final class MixfaderConnectionActivityMembersInjector implements MembersInjector<MixfaderConnectionActivity> {
  private final MembersInjector<MixfaderConnectionActivity> supertypeInjector;
  private final Provider<MixfaderConnectManager> scannerProvider;
  private final Provider<MixFaderManager> mixfaderRepositoryProvider;

  public MixfaderConnectionActivityMembersInjector(
      MembersInjector<MixfaderConnectionActivity> supertypeInjector,
      Provider<MixfaderConnectManager> scannerProvider,
      Provider<MixFaderManager> mixfaderRepositoryProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert scannerProvider != null;
    this.scannerProvider = scannerProvider;
    assert mixfaderRepositoryProvider != null;
    this.mixfaderRepositoryProvider = mixfaderRepositoryProvider;
  }

  @Override
  public void injectMembers(MixfaderConnectionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.scanner = scannerProvider.get();
    instance.mixfaderRepository = mixfaderRepositoryProvider.get();
  }

  public static MembersInjector<MixfaderConnectionActivity> create(
      MembersInjector<MixfaderConnectionActivity> supertypeInjector,
      Provider<MixfaderConnectManager> scannerProvider,
      Provider<MixFaderManager> mixfaderRepositoryProvider) {
    return new MixfaderConnectionActivityMembersInjector(
        supertypeInjector, scannerProvider, mixfaderRepositoryProvider);
  }
}
