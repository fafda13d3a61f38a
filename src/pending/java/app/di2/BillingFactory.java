package app.di2;

import android.app.Application;

import app.games.SeasonGamesInitializer;
import app.picture.PictureRepository;

import com.obnenor.unicorn.utils.FeatureConfig;
import com.obnenor.unicorn.utils.UserPreferences;

import javax.inject.Provider;

/**
 * Builds a SeasonGamesInitializer. The fields storeProvider and apiProvider hold FeatureConfig and
 * PictureRepository.
 */
public final class BillingFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  private final Provider<FeatureConfig> storeProvider;

  private final Provider<PictureRepository> apiProvider;

  private final Provider<UserPreferences> settingsProvider;

  public BillingFactory(AppModule2 module, Provider<Application> applicationProvider,
      Provider<FeatureConfig> storeProvider, Provider<PictureRepository> apiProvider,
      Provider<UserPreferences> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.storeProvider = storeProvider;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
  }

  public static BillingFactory create(AppModule2 module, Provider<Application> applicationProvider,
      Provider<FeatureConfig> storeProvider, Provider<PictureRepository> apiProvider,
      Provider<UserPreferences> settingsProvider) {
    return new BillingFactory(module, applicationProvider, storeProvider, apiProvider,
        settingsProvider);
  }

  /**
   * Takes the Application rather than a Context, unlike the other AppModule2 factories here.
   * Argument order matches provideSeasonGamesInitializer, and the result passes through pf.b_2.d.
   */
  public static SeasonGamesInitializer provideBilling(AppModule2 module, Application application,
      FeatureConfig featureConfig, PictureRepository pictureRepository, UserPreferences settings) {
    return pf.b_2.d(module.provideSeasonGamesInitializer(application, featureConfig,
        pictureRepository, settings));
  }

  @Override
  public SeasonGamesInitializer get() {
    // The four providers are asked left to right on every call.
    return provideBilling(module, applicationProvider.get(), storeProvider.get(), apiProvider.get(),
        settingsProvider.get());
  }
}
