/*
 * Builds a BannerController by passing an Advertizer, CampaignsPresenter, CampaignTracker,
 * RemoteConfig and AppPreferences to createCampaignsInteractor. Here that method lives on a
 * CampaignsInteractorFactory instance, which takes the place AppModule3 has in the other
 * factories. Each get() resolves all five providers left to right and delegates to the static
 * providePresenter.
 */
package com.obnenor.unicorn.di.module;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.banner.BannerController;
import com.obnenor.unicorn.campaigns.CampaignTracker;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.RemoteConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterFactory implements Provider<BannerController> {
  /**
   * The object whose createCampaignsInteractor builds the result. A null here fails only when
   * get() or providePresenter runs.
   */
  private final CampaignsInteractorFactory module;

  private final Provider<Advertizer> advertizerProvider;

  private final Provider<CampaignsPresenter> presenterProvider;

  private final Provider<CampaignTracker> campaignsProvider;

  /**
   * Supplies the RemoteConfig, which is the fourth argument.
   */
  private final Provider<RemoteConfig> analyticsProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public PresenterFactory(
      CampaignsInteractorFactory module,
      Provider<Advertizer> advertizerProvider,
      Provider<CampaignsPresenter> presenterProvider,
      Provider<CampaignTracker> campaignsProvider,
      Provider<RemoteConfig> analyticsProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.advertizerProvider = advertizerProvider;
    this.presenterProvider = presenterProvider;
    this.campaignsProvider = campaignsProvider;
    this.analyticsProvider = analyticsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static PresenterFactory create(
      CampaignsInteractorFactory module,
      Provider<Advertizer> advertizerProvider,
      Provider<CampaignsPresenter> presenterProvider,
      Provider<CampaignTracker> campaignsProvider,
      Provider<RemoteConfig> analyticsProvider,
      Provider<AppPreferences> preferencesProvider) {
    // The five providers all have different type arguments, so passing them in the wrong order
    // fails to compile.
    return new PresenterFactory(module, advertizerProvider, presenterProvider, campaignsProvider, analyticsProvider, preferencesProvider);
  }

  public static BannerController providePresenter(
      CampaignsInteractorFactory module,
      Advertizer advertizer,
      CampaignsPresenter presenter,
      CampaignTracker campaignTracker,
      RemoteConfig remoteConfig,
      AppPreferences preferences) {
    // If createCampaignsInteractor returns null, this throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        module.createCampaignsInteractor(advertizer, presenter, campaignTracker, remoteConfig, preferences));
  }

  @Override
  public BannerController get() {
    return providePresenter(
        module, advertizerProvider.get(), presenterProvider.get(), campaignsProvider.get(), analyticsProvider.get(), preferencesProvider.get());
  }
}
