/*
 * Injects the dependencies of a CalibrationActivity by first running the injector for its
 * AppCompatActivity supertype and then setting the activity's manager field from a MixFaderManager
 * provider. The static create factory builds an injector from those two collaborators.
 */
package com.belberio.android.mixfader.library.calibration;

import android.support.v7.app.AppCompatActivity;

import com.belberio.android.mixfader.library.manager.MixFaderManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CalibrationActivityMembersInjector implements MembersInjector<CalibrationActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<MixFaderManager> settingsProvider;

  public CalibrationActivityMembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector, Provider<MixFaderManager> settingsProvider) {
    // Java asserts run only when assertions are enabled, so otherwise a null collaborator is
    // stored without complaint.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(CalibrationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before the subclass field, keeping superclass-first order.
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection, so which manager instance arrives depends on the
    // provider's scoping.
    instance.manager = settingsProvider.get();
  }

  public static MembersInjector<CalibrationActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector, Provider<MixFaderManager> settingsProvider) {
    return new CalibrationActivityMembersInjector(supertypeInjector, settingsProvider);
  }
}
