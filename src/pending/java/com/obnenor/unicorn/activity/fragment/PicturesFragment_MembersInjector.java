/*
 * Gives a PicturesFragment its settings and realm fields from two Dagger providers. It works the
 * same way as the library fragment injector, but its parameters take settings first and realm
 * second.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import io.realm.l;

import javax.inject.Provider;

public final class PicturesFragment_MembersInjector implements MembersInjector<PicturesFragment> {
  private final Provider<AppPreferences> settingsProvider;

  private final Provider<l> realmProvider;

  /**
   * The order here is the reverse of LibraryFragment_MembersInjector. A swap still fails to
   * compile, because the two provider types differ.
   */
  public PicturesFragment_MembersInjector(
      Provider<AppPreferences> settingsProvider, Provider<l> realmProvider) {
    // These asserts only run when assertions are enabled, so a null provider may otherwise surface
    // at get() during injection.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<PicturesFragment> create(
      Provider<AppPreferences> settingsProvider, Provider<l> realmProvider) {
    return new PicturesFragment_MembersInjector(settingsProvider, realmProvider);
  }

  @Override
  public void injectMembers(PicturesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Settings is assigned before realm, and if the realm provider throws, the fragment is left
    // with settings set but realm not.
    instance.settings = settingsProvider.get();
    instance.realm = realmProvider.get();
  }
}
