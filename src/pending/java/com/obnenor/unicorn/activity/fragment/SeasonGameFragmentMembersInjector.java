package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;

import dagger.MembersInjector;

import io.realm.p;

import javax.inject.Provider;

/**
 * Fills the realm, rxPreferences and repository fields of a SeasonGameFragment from three
 * providers.
 */
public final class SeasonGameFragmentMembersInjector implements MembersInjector<SeasonGameFragment> {
  private final Provider<p> realmProvider;

  private final Provider<PreferencesStore> managerProvider;

  private final Provider<RemoteConfigManager> repositoryProvider;

  public SeasonGameFragmentMembersInjector(Provider<p> realmProvider,
      Provider<PreferencesStore> managerProvider,
      Provider<RemoteConfigManager> repositoryProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, inside
    // injectMembers.
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SeasonGameFragment> create(Provider<p> realmProvider,
      Provider<PreferencesStore> managerProvider,
      Provider<RemoteConfigManager> repositoryProvider) {
    return new SeasonGameFragmentMembersInjector(realmProvider, managerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SeasonGameFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are matched by type: rxPreferences receives the PreferencesStore and repository the
    // RemoteConfigManager.
    instance.realm = realmProvider.get();
    instance.rxPreferences = managerProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
