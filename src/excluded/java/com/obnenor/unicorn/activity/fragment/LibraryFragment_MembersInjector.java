/*
 * Fills a LibraryFragment's realm and settings fields from two Dagger providers. The constructor
 * and create only store the providers, and injectMembers pulls one value from each of them for
 * every fragment it is given.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import io.realm.l;

import javax.inject.Provider;

public final class LibraryFragment_MembersInjector implements MembersInjector<LibraryFragment> {
  private final Provider<l> realmProvider;

  private final Provider<AppPreferences> settingsProvider;

  public LibraryFragment_MembersInjector(
      Provider<l> realmProvider, Provider<AppPreferences> settingsProvider) {
    // These checks are Java asserts, so they work only when assertions are enabled; otherwise a
    // null provider is stored and fails later at get().
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<LibraryFragment> create(
      Provider<l> realmProvider, Provider<AppPreferences> settingsProvider) {
    return new LibraryFragment_MembersInjector(realmProvider, settingsProvider);
  }

  @Override
  public void injectMembers(LibraryFragment instance) {
    // A null target is rejected before either provider is asked for a value, so neither field is
    // half-set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.realm = realmProvider.get();
    instance.settings = settingsProvider.get();
  }
}
