/*
 * Sets the remoteConfig field of a BucketPopOverDialog from a single Dagger provider. The
 * constructor and create only store that provider, and injectMembers asks it for a value on each
 * call.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.FirebaseRemoteConfigWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BucketPopOverDialog_MembersInjector implements MembersInjector<BucketPopOverDialog> {
  private final Provider<FirebaseRemoteConfigWrapper> firebaseRemoteConfigWrapperProvider;

  public BucketPopOverDialog_MembersInjector(
      Provider<FirebaseRemoteConfigWrapper> firebaseRemoteConfigWrapperProvider) {
    // This is a Java assert, so a null provider is caught only when assertions are enabled at run
    // time.
    assert firebaseRemoteConfigWrapperProvider != null;
    this.firebaseRemoteConfigWrapperProvider = firebaseRemoteConfigWrapperProvider;
  }

  public static MembersInjector<BucketPopOverDialog> create(
      Provider<FirebaseRemoteConfigWrapper> firebaseRemoteConfigWrapperProvider) {
    return new BucketPopOverDialog_MembersInjector(firebaseRemoteConfigWrapperProvider);
  }

  @Override
  public void injectMembers(BucketPopOverDialog instance) {
    // A null dialog is refused before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether dialogs share one wrapper depends on how the
    // provider is scoped.
    instance.remoteConfig = firebaseRemoteConfigWrapperProvider.get();
  }
}
