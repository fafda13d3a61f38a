/*
 * Produces an ArtworkSyncManager by handing a Context, AppPreferences and an AssetRepository to
 * AppModule2.provideArtworkSyncManager. get() resolves the three providers in that order on each
 * call and forwards them to the static providePreferences; the AssetRepository input is the type
 * ApiServiceFactory yields.
 */
package app.di2;

import android.content.Context;

import app.artwork.sync.ArtworkSyncManager;
import v1.AssetRepository;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds an ArtworkSyncManager from a Context, AppPreferences and an AssetRepository;
 * apiServiceProvider supplies the repository.
 */
public final class PreferencesFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> settingsProvider;

  /**
   * Named apiService but yields an AssetRepository, the module's third argument.
   */
  private final Provider<AssetRepository> apiServiceProvider;

  public PreferencesFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider,
      Provider<AssetRepository> apiServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static PreferencesFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider,
      Provider<AssetRepository> apiServiceProvider) {
    return new PreferencesFactory(module, contextProvider, settingsProvider, apiServiceProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before return.
   */
  public static ArtworkSyncManager providePreferences(AppModule2 module, Context context,
      AppPreferences settings, AssetRepository api) {
    return Preconditions.checkNotNullFromProvides(module.provideArtworkSyncManager(context, settings, api));
  }

  @Override
  public ArtworkSyncManager get() {
    // One module call per get(); results are not cached here, and all three providers are read
    // before the module runs.
    return providePreferences(module, contextProvider.get(), settingsProvider.get(),
        apiServiceProvider.get());
  }
}
