/*
 * Turns a Context and AppPreferences into an AssetPresetSync through
 * AppModule2.provideAssetPresetSync. get() reads both providers each time it is called and hands
 * them to the static provideCache, so the module method runs once per get() and a null return
 * raises a NullPointerException there.
 */
package app.di2;

import android.content.Context;

import app.artwork.sync.AssetPresetSync;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AssetPresetSync built by AppModule2 from a Context and AppPreferences.
 */
public final class CacheFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  /**
   * Read after contextProvider inside get(), matching the module's parameter order.
   */
  private final Provider<AppPreferences> settingsProvider;

  public CacheFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  public static CacheFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider) {
    return new CacheFactory(module, contextProvider, settingsProvider);
  }

  /**
   * Static entry point for callers that already hold both arguments; the result passes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static AssetPresetSync provideCache(AppModule2 module, Context context,
      AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideAssetPresetSync(context, settings));
  }

  @Override
  public AssetPresetSync get() {
    // No caching: two get() calls mean two module calls and two provider reads each.
    return provideCache(module, contextProvider.get(), settingsProvider.get());
  }
}
