package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the one PreferencesStore dependency of a MainFragment.
 */
public final class MainFragmentMembersInjector implements MembersInjector<MainFragment> {
  private final Provider<PreferencesStore> managerProvider;

  public MainFragmentMembersInjector(Provider<PreferencesStore> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<MainFragment> create(Provider<PreferencesStore> managerProvider) {
    return new MainFragmentMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Null is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A repeat call replaces rxPreferences with a new get() result.
    instance.rxPreferences = managerProvider.get();
  }
}
