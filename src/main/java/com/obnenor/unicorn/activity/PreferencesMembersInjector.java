/*
 * Sets a BaseActivity's rxPreferences from an AppPreferences provider. create wraps the provider,
 * and each injectMembers call rejects a null activity, then calls get() once.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferencesMembersInjector
    implements MembersInjector<BaseActivity> {
  private final Provider<AppPreferences> preferencesProvider;

  public PreferencesMembersInjector(Provider<AppPreferences> preferencesProvider) {
    // The assert is checked only when Java assertions are enabled.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<AppPreferences> preferencesProvider) {
    return new PreferencesMembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxPreferences = preferencesProvider.get();
  }
}
