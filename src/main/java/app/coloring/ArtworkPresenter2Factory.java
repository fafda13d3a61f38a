/*
 * Each get() on the Provider that create returns builds a new ArtworkPresenter2 from fresh get()
 * calls on all seven providers.
 */
package app.coloring;

import analytics.AnalyticsTracker;
import app.picture.PictureRepository;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.ConfigHolder;
import javax.inject.Provider;
import rewarded.RewardedAdController;

/**
 * Builds an ArtworkPresenter2; the providers keep its constructor order.
 */
public final class ArtworkPresenter2Factory {
  /**
   * Private: only the static create is meant to be used.
   */
  private ArtworkPresenter2Factory() {
  }

  /**
   * The parameter order differs from ArtworkPresenterFactory.create, which also takes a
   * ShareHelper, so callers wiring both must match providers by type, not by position.
   */
  public static Provider<ArtworkPresenter2> create(Provider<ToolManager> toolsHelperProvider,
      Provider<PictureRepository> pictureRepositoryProvider,
      Provider<CampaignsPresenter> campaignsPresenterProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<AppPreferences> preferencesProvider,
      Provider<RewardedAdController> rewardedAdControllerProvider,
      Provider<ConfigHolder> featureConfigProvider) {
    return () -> new ArtworkPresenter2(toolsHelperProvider.get(), pictureRepositoryProvider.get(),
        campaignsPresenterProvider.get(), analyticsProvider.get(), preferencesProvider.get(),
        rewardedAdControllerProvider.get(), featureConfigProvider.get());
  }
}
