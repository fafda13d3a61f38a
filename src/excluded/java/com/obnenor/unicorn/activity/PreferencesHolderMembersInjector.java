/*
 * Gives a PermissionActivity its rxPreferences field from an AppPreferences provider. create wraps
 * the provider, and injectMembers rejects a null instance, then calls get() once.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferencesHolderMembersInjector
    implements MembersInjector<PermissionActivity> {
  private final Provider<AppPreferences> preferencesProvider;

  public PreferencesHolderMembersInjector(Provider<AppPreferences> preferencesProvider) {
    // The assert is checked only when Java assertions are enabled.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<PermissionActivity> create(
      Provider<AppPreferences> preferencesProvider) {
    return new PreferencesHolderMembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(PermissionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxPreferences = preferencesProvider.get();
  }
}
