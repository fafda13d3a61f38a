/*
 * Populates three fields of an ImagesFragment: pictureRepository from the PreferencesStore
 * provider, realm from the p provider and rewardManager from the RemoteConfigManager provider. The
 * providers are fixed at construction, either through the constructor or through create with the
 * same argument order. They are read only when injectMembers runs on an existing fragment.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;

import dagger.MembersInjector;

import io.realm.p;

import javax.inject.Provider;

public final class ImagesFragmentMembersInjector implements MembersInjector<ImagesFragment> {
  private final Provider<PreferencesStore> managerProvider;

  private final Provider<p> realmProvider;

  private final Provider<RemoteConfigManager> repositoryProvider;

  /**
   * Argument order is PreferencesStore, p, RemoteConfigManager; because the three provider types
   * differ, passing them in another order fails to compile.
   */
  public ImagesFragmentMembersInjector(Provider<PreferencesStore> managerProvider,
      Provider<p> realmProvider,
      Provider<RemoteConfigManager> repositoryProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ImagesFragment> create(Provider<PreferencesStore> managerProvider,
      Provider<p> realmProvider,
      Provider<RemoteConfigManager> repositoryProvider) {
    return new ImagesFragmentMembersInjector(managerProvider, realmProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(ImagesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pictureRepository = managerProvider.get();
    instance.realm = realmProvider.get();
    instance.rewardManager = repositoryProvider.get();
  }
}
