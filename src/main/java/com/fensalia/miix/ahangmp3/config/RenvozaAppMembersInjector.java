/*
 * Sets the three injected fields of a RenvozaApp from providers, after first running the parent
 * injector given for BaseApplication. AppComponentImpl creates it with a no-op parent and its
 * scoped store, purchase and sampler pack list providers, so each injection reads shared
 * instances.
 */
package com.fensalia.miix.ahangmp3.config;

import com.renvoza.core.app.BaseApplication;
import com.fensalia.miix.ahangmp3.purchase.PurchaseManager;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the store, prefs and sampler fields of an RenvozaApp. Despite their names, trackerProvider
 * supplies the StoreManager, soundSystemProvider the PurchaseManager and deckProvider the
 * SamplerPackListManager.
 */
public final class RenvozaAppMembersInjector implements MembersInjector<RenvozaApp> {
  /**
   * Despite its name, this is the parent injector for BaseApplication members, not a RenvozaApp
   * injector.
   */
  private final MembersInjector<BaseApplication> renvozaAppMembersInjector;

  private final Provider<StoreManager> trackerProvider;

  private final Provider<PurchaseManager> soundSystemProvider;

  private final Provider<SamplerPackListManager> deckProvider;

  public RenvozaAppMembersInjector(
      MembersInjector<BaseApplication> renvozaAppMembersInjector,
      Provider<StoreManager> trackerProvider,
      Provider<PurchaseManager> soundSystemProvider,
      Provider<SamplerPackListManager> deckProvider) {
    assert renvozaAppMembersInjector != null;
    this.renvozaAppMembersInjector = renvozaAppMembersInjector;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert soundSystemProvider != null;
    this.soundSystemProvider = soundSystemProvider;
    assert deckProvider != null;
    this.deckProvider = deckProvider;
  }

  @Override
  public void injectMembers(RenvozaApp instance) {
    // The null check comes before the parent call, so a null app never reaches the parent
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector runs first, so BaseApplication members are set before the RenvozaApp
    // fields.
    renvozaAppMembersInjector.injectMembers(instance);
    // Each field gets its own get() call on every injection; with scoped providers, injecting
    // twice stores the same objects again.
    instance.store = trackerProvider.get();
    instance.prefs = soundSystemProvider.get();
    instance.sampler = deckProvider.get();
  }

  /**
   * Static factory whose arguments follow the constructor's order; each must be non-null when
   * assertions are enabled.
   */
  public static MembersInjector<RenvozaApp> create(
      MembersInjector<BaseApplication> renvozaAppMembersInjector,
      Provider<StoreManager> trackerProvider,
      Provider<PurchaseManager> soundSystemProvider,
      Provider<SamplerPackListManager> deckProvider) {
    return new RenvozaAppMembersInjector(
        renvozaAppMembersInjector, trackerProvider, soundSystemProvider, deckProvider);
  }
}
