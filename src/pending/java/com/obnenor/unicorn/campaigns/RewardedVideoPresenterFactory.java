package com.obnenor.unicorn.campaigns;

import com.obnenor.unicorn.ads.rewarded.RewardedManager;
import com.obnenor.unicorn.boosters.ToolManager;

import javax.inject.Provider;

/**
 * Every get() builds a new RewardedVideoPresenter. The ToolManager is held under the name
 * videoAdsHelperProvider, and the RewardedManager under rewardedAdsProvider.
 */
public final class RewardedVideoPresenterFactory implements Provider {
  private final Provider<RewardedManager> rewardedAdsProvider;

  private final Provider<CampaignTracker> gandalfAnalyticsProvider;

  private final Provider<ToolManager> videoAdsHelperProvider;

  public RewardedVideoPresenterFactory(Provider<RewardedManager> rewardedAdsProvider,
      Provider<CampaignTracker> gandalfAnalyticsProvider,
      Provider<ToolManager> videoAdsHelperProvider) {
    this.rewardedAdsProvider = rewardedAdsProvider;
    this.gandalfAnalyticsProvider = gandalfAnalyticsProvider;
    this.videoAdsHelperProvider = videoAdsHelperProvider;
  }

  @Override
  public RewardedVideoPresenter get() {
    // The three providers are asked left to right on each call. No instance is reused between
    // calls by this class.
    return newInstance(rewardedAdsProvider.get(), gandalfAnalyticsProvider.get(), videoAdsHelperProvider.get());
  }

  public static RewardedVideoPresenterFactory create(
      Provider<RewardedManager> rewardedAdsProvider,
      Provider<CampaignTracker> gandalfAnalyticsProvider,
      Provider<ToolManager> videoAdsHelperProvider) {
    return new RewardedVideoPresenterFactory(rewardedAdsProvider, gandalfAnalyticsProvider, videoAdsHelperProvider);
  }

  /**
   * Builds the presenter directly from already resolved dependencies, in constructor order.
   */
  public static RewardedVideoPresenter newInstance(RewardedManager rewardedAds,
      CampaignTracker gandalfAnalytics, ToolManager videoAdsHelper) {
    return new RewardedVideoPresenter(rewardedAds, gandalfAnalytics, videoAdsHelper);
  }
}
