/*
 * Injects a LibraryFragment with a p instance into realm and a PreferencesStore into pageSelector.
 * Both providers are kept for the injector's lifetime and consulted on every injectMembers call.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;

import dagger.MembersInjector;

import io.realm.p;

import javax.inject.Provider;

public final class LibraryFragmentMembersInjector implements MembersInjector<LibraryFragment> {
  private final Provider<p> realmProvider;

  private final Provider<PreferencesStore> managerProvider;

  public LibraryFragmentMembersInjector(Provider<p> realmProvider,
      Provider<PreferencesStore> managerProvider) {
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<LibraryFragment> create(Provider<p> realmProvider,
      Provider<PreferencesStore> managerProvider) {
    return new LibraryFragmentMembersInjector(realmProvider, managerProvider);
  }

  @Override
  public void injectMembers(LibraryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // realm is set before pageSelector, so a failure in the p provider leaves pageSelector
    // untouched.
    instance.realm = realmProvider.get();
    instance.pageSelector = managerProvider.get();
  }
}
