package app.di2;

import android.content.Context;

import app.artwork.sync.CategoryPresetSync;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CategoryPresetSync built by AppModule2 from a Context and AppPreferences, each taken
 * from the provider passed in.
 */
public final class StorageProviderFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> settingsProvider;

  public StorageProviderFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  public static StorageProviderFactory create(AppModule2 module,
      Provider<Context> contextProvider, Provider<AppPreferences> settingsProvider) {
    return new StorageProviderFactory(module, contextProvider, settingsProvider);
  }

  /**
   * Static so callers that already hold both arguments can skip the factory object; the module's
   * result passes through Preconditions.checkNotNullFromProvides before return.
   */
  public static CategoryPresetSync provideStorage(AppModule2 module, Context context,
      AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideCategoryPresetSync(context, settings));
  }

  /**
   * This overrides the raw Provider's get(), so callers that hold the factory as a plain Provider
   * receive Object and must cast.
   */
  @Override
  public CategoryPresetSync get() {
    // Context is fetched before settings, on every call.
    return provideStorage(module, contextProvider.get(), settingsProvider.get());
  }
}
