/*
 * Assembles a BannerPresenter from five collaborators, an Advertizer, a CampaignsPresenter,
 * GandalfAnalytics, a ConfigHolder and AppPreferences, by way of
 * CampaignsModule.createCampaignsController. get() pulls each from its provider on every call and
 * routes them through the static provideCampaignPresenter, which also serves callers that already
 * hold the values. The result is checked for null before it leaves.
 */
package app.di2;

import ads.banner.BannerPresenter;
import app.monetization.GandalfAnalytics;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a BannerPresenter through CampaignsModule.createCampaignsController. settingsProvider
 * holds ConfigHolder and settingsProvider2 holds AppPreferences.
 */
public final class CampaignPresenterFactory implements Provider {
  private final CampaignsModule module;

  private final Provider<Advertizer> advertizerProvider;

  private final Provider<CampaignsPresenter> presenterProvider;

  /**
   * Named config, but typed GandalfAnalytics; it fills the third argument of the module call.
   */
  private final Provider<GandalfAnalytics> configProvider;

  /**
   * ConfigHolder input; its name sits close to settingsProvider2, so match providers by their
   * generic types when wiring.
   */
  private final Provider<ConfigHolder> settingsProvider;

  private final Provider<AppPreferences> settingsProvider2;

  public CampaignPresenterFactory(CampaignsModule module,
      Provider<Advertizer> advertizerProvider, Provider<CampaignsPresenter> presenterProvider,
      Provider<GandalfAnalytics> configProvider, Provider<ConfigHolder> settingsProvider,
      Provider<AppPreferences> settingsProvider2) {
    this.module = module;
    this.advertizerProvider = advertizerProvider;
    this.presenterProvider = presenterProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.settingsProvider2 = settingsProvider2;
  }

  public static CampaignPresenterFactory create(CampaignsModule module,
      Provider<Advertizer> advertizerProvider, Provider<CampaignsPresenter> presenterProvider,
      Provider<GandalfAnalytics> configProvider, Provider<ConfigHolder> settingsProvider,
      Provider<AppPreferences> settingsProvider2) {
    return new CampaignPresenterFactory(module, advertizerProvider, presenterProvider,
        configProvider, settingsProvider, settingsProvider2);
  }

  /**
   * The five inputs map by position onto createCampaignsController: advertizer, campaigns
   * presenter, analytics, feature config, settings. The result passes through Preconditions.checkNotNullFromProvides.
   */
  public static BannerPresenter provideCampaignPresenter(CampaignsModule module,
      Advertizer advertizer, CampaignsPresenter presenter, GandalfAnalytics gandalf,
      ConfigHolder featureConfig, AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.createCampaignsController(advertizer, presenter, gandalf, featureConfig, settings));
  }

  @Override
  public BannerPresenter get() {
    // Arguments are evaluated left to right, so the Advertizer provider runs first and
    // AppPreferences last; swapping the ConfigHolder and AppPreferences providers would not
    // compile since their types differ.
    return provideCampaignPresenter(module, advertizerProvider.get(), presenterProvider.get(), configProvider.get(), settingsProvider.get(), settingsProvider2.get());
  }
}
