/*
 * Injects four fields of an ArtFragment from four providers held since construction:
 * PreferencesStore into pictureRepository, RemoteConfigManager into rewardManager,
 * AnalyticsTracker into adsManager and LifeCounter into bucketToolsHelper. Fields are matched to
 * providers by declared type, not by name, so the provider names do not decide which field is
 * filled. create only forwards its four arguments to the constructor in the same order.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.util2.LifeCounter;
import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtFragmentMembersInjector implements MembersInjector<ArtFragment> {
  private final Provider<PreferencesStore> managerProvider;

  private final Provider<RemoteConfigManager> repositoryProvider;

  private final Provider<AnalyticsTracker> dependencyProvider;

  private final Provider<LifeCounter> processorProvider;

  public ArtFragmentMembersInjector(Provider<PreferencesStore> managerProvider,
      Provider<RemoteConfigManager> repositoryProvider,
      Provider<AnalyticsTracker> dependencyProvider,
      Provider<LifeCounter> processorProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later at get() with a NullPointerException.
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
    assert processorProvider != null;
    this.processorProvider = processorProvider;
  }

  public static MembersInjector<ArtFragment> create(Provider<PreferencesStore> managerProvider,
      Provider<RemoteConfigManager> repositoryProvider,
      Provider<AnalyticsTracker> dependencyProvider,
      Provider<LifeCounter> processorProvider) {
    return new ArtFragmentMembersInjector(managerProvider, repositoryProvider, dependencyProvider, processorProvider);
  }

  @Override
  public void injectMembers(ArtFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The four get() calls run in this order; if one throws, the fields before it stay set and the
    // later ones keep their previous values.
    instance.pictureRepository = managerProvider.get();
    instance.rewardManager = repositoryProvider.get();
    instance.adsManager = dependencyProvider.get();
    instance.bucketToolsHelper = processorProvider.get();
  }
}
