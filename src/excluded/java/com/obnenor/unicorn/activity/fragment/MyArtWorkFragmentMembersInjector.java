/*
 * Wires a MyArtWorkFragment with three dependencies held as providers: a p instance, a
 * PreferencesStore and a RemoteConfigManager. The constructor checks each provider with an assert
 * and stores it, and create is the static entry point that calls it. injectMembers must be given a
 * constructed fragment and resolves all three providers on every call.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;

import dagger.MembersInjector;

import io.realm.p;

import javax.inject.Provider;

/**
 * Fills the realm, preferences and remoteConfig fields of a MyArtWorkFragment from three providers.
 */
public final class MyArtWorkFragmentMembersInjector implements MembersInjector<MyArtWorkFragment> {
  private final Provider<p> realmProvider;

  private final Provider<PreferencesStore> managerProvider;

  private final Provider<RemoteConfigManager> repositoryProvider;

  /**
   * The parameter order p, PreferencesStore, RemoteConfigManager matches the order of the field
   * writes in injectMembers.
   */
  public MyArtWorkFragmentMembersInjector(Provider<p> realmProvider,
      Provider<PreferencesStore> managerProvider,
      Provider<RemoteConfigManager> repositoryProvider) {
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MyArtWorkFragment> create(Provider<p> realmProvider,
      Provider<PreferencesStore> managerProvider,
      Provider<RemoteConfigManager> repositoryProvider) {
    return new MyArtWorkFragmentMembersInjector(realmProvider, managerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(MyArtWorkFragment instance) {
    // A null fragment ends the call with a NullPointerException before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // preferences receives the PreferencesStore and remoteConfig the RemoteConfigManager.
    instance.realm = realmProvider.get();
    instance.preferences = managerProvider.get();
    instance.remoteConfig = repositoryProvider.get();
  }
}
