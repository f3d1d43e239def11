/*
 * A Dagger members injector that holds an injector for BaseConfigActivity and a provider of
 * AppInvitesManager. The constructor checks both for null with assertions. The static create
 * factory accepts raw-typed arguments and passes them to that constructor unchanged.
 */
package com.fensalia.miix.ahangmp3.activities;

import com.fensalia.miix.ahangmp3.activities.base.BaseConfigActivity;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector {

  private final MembersInjector<BaseConfigActivity> superMembersInjector;

  private final Provider<AppInvitesManager> appInvitesManagerProvider;

  public BaseActivityMembersInjector(
      MembersInjector<BaseConfigActivity> superMembersInjector,
      Provider<AppInvitesManager> appInvitesManagerProvider) {
    // Like any Java assert, these checks are skipped unless assertions are enabled, and null
    // values are then kept.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert appInvitesManagerProvider != null;
    this.appInvitesManagerProvider = appInvitesManagerProvider;
  }

  @Override
  public void injectMembers(Object instance) {
  }

  public static MembersInjector create(
      MembersInjector superMembersInjector,
      Provider appInvitesManagerProvider) {
    return new BaseActivityMembersInjector(superMembersInjector, appInvitesManagerProvider);
  }
}
