/*
 * Fills the package-private prefs and realm fields of a PicturesFragment from two providers,
 * calling each provider's get once per injection.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class PicturesFragmentMembersInjector implements MembersInjector {
  private final Provider<AppPreferences> utilsProvider;

  private final Provider<Realm> realmProvider;

  @Override
  public void injectMembers(Object target) {
    // Any target that is not a PicturesFragment fails here with a ClassCastException.
    injectFields((PicturesFragment) target);
  }

  public PicturesFragmentMembersInjector(Provider<AppPreferences> utilsProvider,
      Provider<Realm> realmProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later in injectFields.
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<PicturesFragment> create(Provider<AppPreferences> utilsProvider,
      Provider<Realm> realmProvider) {
    return new PicturesFragmentMembersInjector(utilsProvider, realmProvider);
  }

  public void injectFields(PicturesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefs = utilsProvider.get();
    instance.realm = realmProvider.get();
  }
}
