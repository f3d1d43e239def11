/*
 * A Dagger members injector for AutomixActivityApp. It first runs the injector supplied for the
 * AutomixActivity supertype, then sets the instance's skin field from the SkinManager provider.
 * Callers get an instance through the static create factory.
 */
package com.fensalia.miix.ahangmp3.activities;

import com.renvoza.core.activities.automix.AutomixActivity;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AutomixActivityMembersInjector implements MembersInjector<AutomixActivityApp> {

  private final MembersInjector<AutomixActivity> superMembersInjector;

  private final Provider<SkinManager> skinManagerProvider;

  public AutomixActivityMembersInjector(
      MembersInjector<AutomixActivity> superMembersInjector,
      Provider<SkinManager> skinManagerProvider) {
    // These assertions run only when the JVM has assertions enabled. Otherwise null arguments are
    // stored as they are.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert skinManagerProvider != null;
    this.skinManagerProvider = skinManagerProvider;
  }

  @Override
  public void injectMembers(AutomixActivityApp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's fields are filled before the subclass field, so superclass injection happens
    // first.
    superMembersInjector.injectMembers(instance);
    instance.skin = skinManagerProvider.get();
  }

  public static MembersInjector<AutomixActivityApp> create(
      MembersInjector<AutomixActivity> superMembersInjector,
      Provider<SkinManager> skinManagerProvider) {
    return new AutomixActivityMembersInjector(superMembersInjector, skinManagerProvider);
  }
}
