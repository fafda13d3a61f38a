/*
 * Wires a SeasonGamesInitializer out of an Application, a ConfigHolder, a PictureRepository and
 * AppPreferences via AppModule2. Callers either create an instance and call get(), which pulls all
 * four inputs from their providers on every call, or call provideBilling directly with ready
 * values. A null result from the module stops with a NullPointerException rather than reaching
 * consumers.
 */
package app.di2;

import android.app.Application;

import app.games.SeasonGamesInitializer;
import app.picture.PictureRepository;

import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SeasonGamesInitializer. The fields storeProvider and apiProvider hold ConfigHolder and
 * PictureRepository.
 */
public final class BillingFactory implements Provider {
  private final AppModule2 module;

  /**
   * Supplies the Application itself; a plain Context provider would not type-check against
   * provideBilling.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ConfigHolder> storeProvider;

  private final Provider<PictureRepository> apiProvider;

  /**
   * Fourth input, AppPreferences, last in both the constructor and the module call.
   */
  private final Provider<AppPreferences> settingsProvider;

  public BillingFactory(AppModule2 module, Provider<Application> applicationProvider,
      Provider<ConfigHolder> storeProvider, Provider<PictureRepository> apiProvider,
      Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.storeProvider = storeProvider;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
  }

  public static BillingFactory create(AppModule2 module, Provider<Application> applicationProvider,
      Provider<ConfigHolder> storeProvider, Provider<PictureRepository> apiProvider,
      Provider<AppPreferences> settingsProvider) {
    return new BillingFactory(module, applicationProvider, storeProvider, apiProvider,
        settingsProvider);
  }

  /**
   * Takes the Application rather than a Context, unlike the other AppModule2 factories here.
   * Argument order matches provideSeasonGamesInitializer, and the result passes through Preconditions.checkNotNullFromProvides.
   */
  public static SeasonGamesInitializer provideBilling(AppModule2 module, Application application,
      ConfigHolder featureConfig, PictureRepository pictureRepository, AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideSeasonGamesInitializer(application, featureConfig,
        pictureRepository, settings));
  }

  @Override
  public SeasonGamesInitializer get() {
    // Providers are invoked left to right in the same order as the parameters, once per get()
    // call.
    return provideBilling(module, applicationProvider.get(), storeProvider.get(), apiProvider.get(),
        settingsProvider.get());
  }
}
