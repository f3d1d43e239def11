/*
 * Fills a MixfaderManager's two fields from providers. The connect manager is fetched at injection
 * time, while the session provider is wrapped in a DoubleCheckLazy, so the session is fetched
 * once, on first use. The component builds this through create and calls injectMembers from its
 * inject method.
 */
package com.belberio.android.mixfader.library;

import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheckLazy;

import javax.inject.Provider;

public final class MixfaderManagerMembersInjector implements MembersInjector<MixfaderManager> {
  private final Provider<MixfaderConnectManager> connectManagerProvider;
  private final Provider<MixFaderManager> sessionProvider;

  public MixfaderManagerMembersInjector(
      Provider<MixfaderConnectManager> connectManagerProvider,
      Provider<MixFaderManager> sessionProvider) {
    assert connectManagerProvider != null;
    this.connectManagerProvider = connectManagerProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(MixfaderManager instance) {
    // A null target is rejected with a NullPointerException before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.connectManager = connectManagerProvider.get();
    instance.session = DoubleCheckLazy.create(sessionProvider);
  }

  public static MembersInjector<MixfaderManager> create(
      Provider<MixfaderConnectManager> connectManagerProvider,
      Provider<MixFaderManager> sessionProvider) {
    return new MixfaderManagerMembersInjector(connectManagerProvider, sessionProvider);
  }
}
