/*
 * Builds GameCompletePresenter objects from a ConfigHolder, an AnalyticsTracker and app
 * preferences. get() takes one value from each provider in that order and passes them to
 * newInstance. create is a static way to build the factory itself.
 */
package com.obnenor.unicorn.game_complete;

import analytics.AnalyticsTracker;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.ConfigHolder;

import javax.inject.Provider;

/**
 * Every get() builds a new GameCompletePresenter. The ConfigHolder is held under the name
 * gameStoreProvider.
 */
public final class GameCompletePresenterFactory implements Provider {
  /**
   * Yields the ConfigHolder, which becomes the presenter's first constructor argument.
   */
  private final Provider<ConfigHolder> gameStoreProvider;

  private final Provider<AnalyticsTracker> analyticsCombinerProvider;

  private final Provider<AppPreferences> rxPreferencesProvider;

  /**
   * Only stores the providers; nothing is resolved until get() runs, so a provider that is not yet
   * usable does not fail here.
   */
  public GameCompletePresenterFactory(Provider<ConfigHolder> gameStoreProvider,
      Provider<AnalyticsTracker> analyticsCombinerProvider,
      Provider<AppPreferences> rxPreferencesProvider) {
    this.gameStoreProvider = gameStoreProvider;
    this.analyticsCombinerProvider = analyticsCombinerProvider;
    this.rxPreferencesProvider = rxPreferencesProvider;
  }

  @Override
  public GameCompletePresenter get() {
    // Each call builds a fresh presenter; the providers decide whether its dependencies are
    // shared.
    return newInstance(gameStoreProvider.get(), analyticsCombinerProvider.get(), rxPreferencesProvider.get());
  }

  public static GameCompletePresenterFactory create(Provider<ConfigHolder> gameStoreProvider,
      Provider<AnalyticsTracker> analyticsCombinerProvider,
      Provider<AppPreferences> rxPreferencesProvider) {
    return new GameCompletePresenterFactory(gameStoreProvider, analyticsCombinerProvider, rxPreferencesProvider);
  }

  /**
   * Lets callers that already hold the ConfigHolder, tracker and preferences build the presenter
   * without providers.
   */
  public static GameCompletePresenter newInstance(ConfigHolder gameStore,
      AnalyticsTracker analyticsCombiner, AppPreferences rxPreferences) {
    return new GameCompletePresenter(gameStore, analyticsCombiner, rxPreferences);
  }
}
