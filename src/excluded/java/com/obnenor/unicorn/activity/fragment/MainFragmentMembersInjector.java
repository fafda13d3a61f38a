/*
 * Supplies the settings field of a MainFragment from an AppPreferences provider, with create as a
 * static factory over the constructor.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the one AppPreferences dependency of a MainFragment.
 */
public final class MainFragmentMembersInjector implements MembersInjector<MainFragment> {
  private final Provider<AppPreferences> managerProvider;

  public MainFragmentMembersInjector(Provider<AppPreferences> managerProvider) {
    // With assertions disabled a null provider is accepted here and only surfaces as a
    // NullPointerException inside injectMembers.
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<MainFragment> create(Provider<AppPreferences> managerProvider) {
    return new MainFragmentMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Rejecting null first gives a clear message instead of a bare failure on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A repeat call replaces settings with a new get() result.
    instance.settings = managerProvider.get();
  }
}
