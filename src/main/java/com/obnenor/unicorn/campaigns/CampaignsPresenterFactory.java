/*
 * Builds a CampaignsPresenter from eleven collaborators typed as purchase, analytics, ad,
 * rate-review, preference and Gson objects. The factory holds only providers, and nothing is
 * resolved until get(). get() calls each provider once, in field order, and passes the results by
 * position to newInstance and then to the presenter constructor. create and newInstance are static
 * shortcuts for building the factory and the presenter.
 */
package com.obnenor.unicorn.campaigns;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.utils.AppPreferences;
import com.google.gson.Gson;

import analytics.AnalyticsTracker;
import app.gandalf.core.GandalfManager;
import app.monetization.GandalfAnalytics;
import app.monetization.PurchaseManager;
import app.monetization.RateReviewPresenter;
import app.monetization.SplashAdController;
import javax.inject.Provider;

/**
 * Every get() builds a new CampaignsPresenter from eleven providers. Several field names do not
 * match their types: navigatorProvider yields a SubscriptionCampaignHandler,
 * campaignsTrackerProvider a SplashAdController, campaignsSettingsProvider a
 * RateReviewPresenter, and campaignsRepositoryProvider a PurchaseManager. Go by the type.
 */
public final class CampaignsPresenterFactory implements Provider {
  /**
   * Supplies the PurchaseManager that newInstance receives first, under the parameter name
   * campaignsRepository.
   */
  private final Provider<PurchaseManager> campaignsRepositoryProvider;

  private final Provider<GandalfManager> gandalfProvider;

  private final Provider<GandalfAnalytics> gandalfAnalyticsProvider;

  private final Provider<SubscriptionCampaignHandler> navigatorProvider;

  private final Provider<SplashAdController> campaignsTrackerProvider;

  /**
   * RewardedVideoPresenterFactory in this package returns this type from get(), so it can serve as
   * the source of this value.
   */
  private final Provider<RewardedVideoPresenter> rewardedVideoPresenterProvider;

  private final Provider<RateReviewPresenter> campaignsSettingsProvider;

  /**
   * The Advertizer is passed eighth; newInstance gives that parameter a different name from this
   * field.
   */
  private final Provider<Advertizer> advertizerProvider;

  private final Provider<AppPreferences> rxPreferencesProvider;

  /**
   * The Gson instance is only handed on to the presenter; this factory does no serialization
   * itself.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<AnalyticsTracker> analyticsCombinerProvider;

  /**
   * Stores the providers without calling them, so building the factory never constructs a
   * dependency. Every argument must be non-null, because get() dereferences each one.
   */
  public CampaignsPresenterFactory(Provider<PurchaseManager> campaignsRepositoryProvider,
      Provider<GandalfManager> gandalfProvider,
      Provider<GandalfAnalytics> gandalfAnalyticsProvider,
      Provider<SubscriptionCampaignHandler> navigatorProvider,
      Provider<SplashAdController> campaignsTrackerProvider,
      Provider<RewardedVideoPresenter> rewardedVideoPresenterProvider,
      Provider<RateReviewPresenter> campaignsSettingsProvider,
      Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> rxPreferencesProvider, Provider<Gson> gsonProvider,
      Provider<AnalyticsTracker> analyticsCombinerProvider) {
    this.campaignsRepositoryProvider = campaignsRepositoryProvider;
    this.gandalfProvider = gandalfProvider;
    this.gandalfAnalyticsProvider = gandalfAnalyticsProvider;
    this.navigatorProvider = navigatorProvider;
    this.campaignsTrackerProvider = campaignsTrackerProvider;
    this.rewardedVideoPresenterProvider = rewardedVideoPresenterProvider;
    this.campaignsSettingsProvider = campaignsSettingsProvider;
    this.advertizerProvider = advertizerProvider;
    this.rxPreferencesProvider = rxPreferencesProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsCombinerProvider = analyticsCombinerProvider;
  }

  @Override
  public CampaignsPresenter get() {
    // Each provider is called once per get(), left to right. A provider that throws stops
    // construction before any later provider is touched.
    return newInstance(campaignsRepositoryProvider.get(), gandalfProvider.get(), gandalfAnalyticsProvider.get(), navigatorProvider.get(), campaignsTrackerProvider.get(), rewardedVideoPresenterProvider.get(), campaignsSettingsProvider.get(), advertizerProvider.get(), rxPreferencesProvider.get(), gsonProvider.get(), analyticsCombinerProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same parameter list.
   */
  public static CampaignsPresenterFactory create(
      Provider<PurchaseManager> campaignsRepositoryProvider,
      Provider<GandalfManager> gandalfProvider,
      Provider<GandalfAnalytics> gandalfAnalyticsProvider,
      Provider<SubscriptionCampaignHandler> navigatorProvider,
      Provider<SplashAdController> campaignsTrackerProvider,
      Provider<RewardedVideoPresenter> rewardedVideoPresenterProvider,
      Provider<RateReviewPresenter> campaignsSettingsProvider,
      Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> rxPreferencesProvider, Provider<Gson> gsonProvider,
      Provider<AnalyticsTracker> analyticsCombinerProvider) {
    return new CampaignsPresenterFactory(campaignsRepositoryProvider, gandalfProvider, gandalfAnalyticsProvider, navigatorProvider, campaignsTrackerProvider, rewardedVideoPresenterProvider, campaignsSettingsProvider, advertizerProvider, rxPreferencesProvider, gsonProvider, analyticsCombinerProvider);
  }

  /**
   * Builds a presenter directly for callers that already hold all eleven objects. The arguments go
   * to the constructor in the same order.
   */
  public static CampaignsPresenter newInstance(PurchaseManager campaignsRepository,
      GandalfManager gandalf, GandalfAnalytics gandalfAnalytics,
      SubscriptionCampaignHandler navigator, SplashAdController campaignsTracker,
      RewardedVideoPresenter rewardedVideoPresenter,
      RateReviewPresenter campaignsSettings, Advertizer appodeal,
      AppPreferences rxPreferences, Gson gson, AnalyticsTracker analyticsCombiner) {
    return new CampaignsPresenter(campaignsRepository, gandalf, gandalfAnalytics, navigator, campaignsTracker, rewardedVideoPresenter, campaignsSettings, appodeal, rxPreferences, gson, analyticsCombiner);
  }
}
