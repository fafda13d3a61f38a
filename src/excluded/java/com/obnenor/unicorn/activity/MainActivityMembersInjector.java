/*
 * Fills MainActivity's injected fields from four providers. create builds the injector, and
 * injectMembers assigns six fields, calling get() once per field. preferencesProvider feeds both
 * rxPreferences and preferences, and notificationTrackerProvider feeds both analyticsCombiner and
 * notificationTracker. Whether each pair holds one instance depends on how its provider is scoped.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.games.GameStatusManager;
import com.obnenor.unicorn.util2.RemoteConfigManager;
import com.obnenor.unicorn.util2.PreferencesStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PreferencesStore> preferencesProvider;

  private final Provider<AnalyticsTracker> notificationTrackerProvider;

  private final Provider<RemoteConfigManager> gameConfigProvider;

  private final Provider<GameStatusManager> adControllerProvider;

  public MainActivityMembersInjector(
      Provider<PreferencesStore> preferencesProvider,
      Provider<AnalyticsTracker> notificationTrackerProvider,
      Provider<RemoteConfigManager> gameConfigProvider,
      Provider<GameStatusManager> adControllerProvider) {
    // A Java assert runs only when assertions are enabled; otherwise a null provider is stored and
    // fails later, inside injectMembers.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert notificationTrackerProvider != null;
    this.notificationTrackerProvider = notificationTrackerProvider;
    assert gameConfigProvider != null;
    this.gameConfigProvider = gameConfigProvider;
    assert adControllerProvider != null;
    this.adControllerProvider = adControllerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PreferencesStore> preferencesProvider,
      Provider<AnalyticsTracker> notificationTrackerProvider,
      Provider<RemoteConfigManager> gameConfigProvider,
      Provider<GameStatusManager> adControllerProvider) {
    return new MainActivityMembersInjector(
        preferencesProvider,
        notificationTrackerProvider,
        gameConfigProvider,
        adControllerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxPreferences = preferencesProvider.get();
    instance.analyticsCombiner = notificationTrackerProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.gameConfig = gameConfigProvider.get();
    instance.notificationTracker = notificationTrackerProvider.get();
    instance.adController = adControllerProvider.get();
  }
}
