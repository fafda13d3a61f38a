/*
 * Builds RewardedVideoPresenter objects from a rewarded-ad controller, a GandalfAnalytics and a
 * ToolManager. get() resolves the three providers in declaration order and passes their values to
 * newInstance, which calls the constructor. CampaignsPresenterFactory takes this presenter type as
 * one of its inputs.
 */
package com.obnenor.unicorn.campaigns;

import com.obnenor.unicorn.boosters.ToolManager;

import app.monetization.GandalfAnalytics;
import rewarded.RewardedAdController;
import javax.inject.Provider;

/**
 * Every get() builds a new RewardedVideoPresenter. The ToolManager is held under the name
 * videoAdsHelperProvider, and the RewardedAdController under rewardedAdsProvider.
 */
public final class RewardedVideoPresenterFactory implements Provider {
  private final Provider<RewardedAdController> rewardedAdsProvider;

  private final Provider<GandalfAnalytics> gandalfAnalyticsProvider;

  /**
   * The ToolManager from the boosters package is passed last, under the parameter name
   * videoAdsHelper.
   */
  private final Provider<ToolManager> videoAdsHelperProvider;

  public RewardedVideoPresenterFactory(Provider<RewardedAdController> rewardedAdsProvider,
      Provider<GandalfAnalytics> gandalfAnalyticsProvider,
      Provider<ToolManager> videoAdsHelperProvider) {
    this.rewardedAdsProvider = rewardedAdsProvider;
    this.gandalfAnalyticsProvider = gandalfAnalyticsProvider;
    this.videoAdsHelperProvider = videoAdsHelperProvider;
  }

  @Override
  public RewardedVideoPresenter get() {
    // Nothing is cached: two calls produce two presenters, each built from whatever the providers
    // return at that moment.
    return newInstance(rewardedAdsProvider.get(), gandalfAnalyticsProvider.get(), videoAdsHelperProvider.get());
  }

  public static RewardedVideoPresenterFactory create(
      Provider<RewardedAdController> rewardedAdsProvider,
      Provider<GandalfAnalytics> gandalfAnalyticsProvider,
      Provider<ToolManager> videoAdsHelperProvider) {
    return new RewardedVideoPresenterFactory(rewardedAdsProvider, gandalfAnalyticsProvider, videoAdsHelperProvider);
  }

  /**
   * Builds the presenter directly for callers that hold the three objects; no null checks are made
   * here.
   */
  public static RewardedVideoPresenter newInstance(RewardedAdController rewardedAds,
      GandalfAnalytics gandalfAnalytics, ToolManager videoAdsHelper) {
    return new RewardedVideoPresenter(rewardedAds, gandalfAnalytics, videoAdsHelper);
  }
}
