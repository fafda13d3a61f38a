/*
 * Builds MyArtWorksAdapter objects from app preferences and a Realm. get() takes a fresh value
 * from each provider and passes both to newInstance, so every call yields a new adapter.
 */
package com.obnenor.unicorn.adapter;

import com.obnenor.unicorn.utils.AppPreferences;

import io.realm.Realm;

import javax.inject.Provider;

public final class MyArtWorksAdapterFactory implements Provider {
  private final Provider<AppPreferences> rxPreferencesProvider;

  private final Provider<Realm> realmProvider;

  public MyArtWorksAdapterFactory(
      Provider<AppPreferences> rxPreferencesProvider, Provider<Realm> realmProvider) {
    this.rxPreferencesProvider = rxPreferencesProvider;
    this.realmProvider = realmProvider;
  }

  @Override
  public MyArtWorksAdapter get() {
    // Preferences are fetched before the Realm, matching the constructor's argument order. The
    // adapter gets whichever Realm the provider returns on this call.
    return newInstance(rxPreferencesProvider.get(), realmProvider.get());
  }

  public static MyArtWorksAdapterFactory create(Provider<AppPreferences> rxPreferencesProvider,
      Provider<Realm> realmProvider) {
    return new MyArtWorksAdapterFactory(rxPreferencesProvider, realmProvider);
  }

  public static MyArtWorksAdapter newInstance(AppPreferences rxPreferences, Realm realm) {
    return new MyArtWorksAdapter(rxPreferences, realm);
  }
}
