/*
 * Builds a SynchronizationManager from three sync components, an AssetPresetSync, an
 * ArtworkSyncManager and a CategoryPresetSync, via AppModule2.provideSynchronizationManager. Those
 * input types are the ones CacheFactory, PreferencesFactory and StorageProviderFactory yield.
 * get() asks each provider in argument order and delegates to the static providePresenter, which
 * rejects a null result.
 */
package app.di2;

import app.artwork.sync.ArtworkSyncManager;
import app.artwork.sync.AssetPresetSync;
import app.artwork.sync.CategoryPresetSync;
import app.artwork.sync.SynchronizationManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterFactory implements Provider {
  private final AppModule2 module;

  /**
   * Named api but supplies the AssetPresetSync, the first argument to the module.
   */
  private final Provider<AssetPresetSync> apiProvider;

  private final Provider<ArtworkSyncManager> preferencesProvider;

  /**
   * CategoryPresetSync source, the third and last argument.
   */
  private final Provider<CategoryPresetSync> repositoryProvider;

  public PresenterFactory(AppModule2 module, Provider<AssetPresetSync> apiProvider,
      Provider<ArtworkSyncManager> preferencesProvider,
      Provider<CategoryPresetSync> repositoryProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static PresenterFactory create(AppModule2 module,
      Provider<AssetPresetSync> apiProvider, Provider<ArtworkSyncManager> preferencesProvider,
      Provider<CategoryPresetSync> repositoryProvider) {
    return new PresenterFactory(module, apiProvider, preferencesProvider, repositoryProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before return.
   */
  public static SynchronizationManager providePresenter(AppModule2 module, AssetPresetSync api,
      ArtworkSyncManager preferences, CategoryPresetSync repository) {
    return Preconditions.checkNotNullFromProvides(module.provideSynchronizationManager(api, preferences, repository));
  }

  @Override
  public SynchronizationManager get() {
    return providePresenter(module, apiProvider.get(), preferencesProvider.get(),
        repositoryProvider.get());
  }
}
