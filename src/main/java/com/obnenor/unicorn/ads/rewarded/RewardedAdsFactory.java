/*
 * Builds RewardedManager objects from four providers. get() asks each provider for a value in a
 * fixed order and passes the values to newInstance, which calls the constructor directly. create
 * is a static alternative to the constructor.
 */
package com.obnenor.unicorn.ads.rewarded;

import com.obnenor.advertizer.Advertizer;
import analytics.AnalyticsTracker;
import com.obnenor.unicorn.campaigns.CampaignTracker;
import com.obnenor.unicorn.utils.AppPreferences;

import javax.inject.Provider;

public final class RewardedAdsFactory implements Provider {
  private final Provider<Advertizer> advertizerProvider;

  private final Provider<AppPreferences> rxPreferencesProvider;

  /**
   * Despite its name, this provider is typed as CampaignTracker; its value reaches newInstance's
   * third parameter.
   */
  private final Provider<CampaignTracker> gandalfAnalyticsProvider;

  private final Provider<AnalyticsTracker> analyticsCombinerProvider;

  public RewardedAdsFactory(Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> rxPreferencesProvider,
      Provider<CampaignTracker> gandalfAnalyticsProvider,
      Provider<AnalyticsTracker> analyticsCombinerProvider) {
    this.advertizerProvider = advertizerProvider;
    this.rxPreferencesProvider = rxPreferencesProvider;
    this.gandalfAnalyticsProvider = gandalfAnalyticsProvider;
    this.analyticsCombinerProvider = analyticsCombinerProvider;
  }

  @Override
  public RewardedManager get() {
    // Each call creates a new RewardedManager. Whether its dependencies are shared across calls
    // depends only on what the providers return.
    return newInstance(advertizerProvider.get(), rxPreferencesProvider.get(), gandalfAnalyticsProvider.get(), analyticsCombinerProvider.get());
  }

  public static RewardedAdsFactory create(Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> rxPreferencesProvider,
      Provider<CampaignTracker> gandalfAnalyticsProvider,
      Provider<AnalyticsTracker> analyticsCombinerProvider) {
    return new RewardedAdsFactory(advertizerProvider, rxPreferencesProvider, gandalfAnalyticsProvider, analyticsCombinerProvider);
  }

  /**
   * Builds the manager without providers when all four objects are already at hand; the Advertizer
   * comes first.
   */
  public static RewardedManager newInstance(Advertizer appodeal, AppPreferences rxPreferences,
      CampaignTracker gandalfAnalytics, AnalyticsTracker analyticsCombiner) {
    return new RewardedManager(appodeal, rxPreferences, gandalfAnalytics, analyticsCombiner);
  }
}
