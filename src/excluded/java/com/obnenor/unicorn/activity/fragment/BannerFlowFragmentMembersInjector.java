/*
 * Sets the rxPreferences and realm fields of a BannerFlowFragment from a PreferencesStore provider
 * and a p provider. The injector keeps both providers and calls get() on each once per
 * injectMembers call.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;

import dagger.MembersInjector;

import io.realm.p;

import javax.inject.Provider;

public final class BannerFlowFragmentMembersInjector implements MembersInjector<BannerFlowFragment> {
  private final Provider<PreferencesStore> managerProvider;

  private final Provider<p> realmProvider;

  public BannerFlowFragmentMembersInjector(Provider<PreferencesStore> managerProvider,
      Provider<p> realmProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<BannerFlowFragment> create(
      Provider<PreferencesStore> managerProvider, Provider<p> realmProvider) {
    return new BannerFlowFragmentMembersInjector(managerProvider, realmProvider);
  }

  @Override
  public void injectMembers(BannerFlowFragment instance) {
    // A null target is rejected before any provider is touched, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxPreferences = managerProvider.get();
    instance.realm = realmProvider.get();
  }
}
