/*
 * Each get() on the returned Provider builds a new ArtworkPresenter, calling get() on all eight
 * providers at that moment, so any scoping is left to the providers.
 */
package app.coloring;

import analytics.AnalyticsTracker;
import app.picture.PictureRepository;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.ShareHelper;
import javax.inject.Provider;
import rewarded.RewardedAdController;

/**
 * Builds an ArtworkPresenter; the providers keep its constructor order.
 */
public final class ArtworkPresenterFactory {
  /**
   * Private: the class only offers create.
   */
  private ArtworkPresenterFactory() {
  }

  /**
   * Takes a ShareHelper that ArtworkPresenter2Factory does not, and lists analytics first where
   * that factory lists the tool manager first.
   */
  public static Provider<ArtworkPresenter> create(Provider<AnalyticsTracker> analyticsProvider,
      Provider<CampaignsPresenter> campaignsPresenterProvider,
      Provider<PictureRepository> pictureRepositoryProvider,
      Provider<ShareHelper> shareHelperProvider, Provider<ConfigHolder> featureConfigProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<RewardedAdController> rewardedAdControllerProvider,
      Provider<ToolManager> toolsHelperProvider) {
    return () -> new ArtworkPresenter(analyticsProvider.get(), campaignsPresenterProvider.get(),
        pictureRepositoryProvider.get(), shareHelperProvider.get(), featureConfigProvider.get(),
        preferencesProvider.get(), rewardedAdControllerProvider.get(), toolsHelperProvider.get());
  }
}
