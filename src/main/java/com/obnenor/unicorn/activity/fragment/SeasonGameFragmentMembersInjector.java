/*
 * Injects a SeasonGameFragment with a Realm, an AppPreferences and a PictureRepository, each
 * pulled from its own provider when injectMembers runs. The three providers are given once to the
 * constructor, either directly or through create with the same order. They are asserted non-null
 * only when assertions are enabled. The fragment must already exist, because injection only fills
 * its fields and does not create it.
 */
package com.obnenor.unicorn.activity.fragment;

import app.picture.PictureRepository;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SeasonGameFragmentMembersInjector implements MembersInjector<SeasonGameFragment> {
  private final Provider<Realm> realmProvider;

  private final Provider<AppPreferences> managerProvider;

  private final Provider<PictureRepository> repositoryProvider;

  public SeasonGameFragmentMembersInjector(Provider<Realm> realmProvider,
      Provider<AppPreferences> managerProvider,
      Provider<PictureRepository> repositoryProvider) {
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SeasonGameFragment> create(Provider<Realm> realmProvider,
      Provider<AppPreferences> managerProvider,
      Provider<PictureRepository> repositoryProvider) {
    return new SeasonGameFragmentMembersInjector(realmProvider, managerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SeasonGameFragment instance) {
    // A null fragment is refused with a NullPointerException before any provider's get() is
    // invoked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are matched by type: rxPreferences receives the AppPreferences and appDataModel the
    // PictureRepository.
    instance.realm = realmProvider.get();
    instance.rxPreferences = managerProvider.get();
    instance.appDataModel = repositoryProvider.get();
  }
}
