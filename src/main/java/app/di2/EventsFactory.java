/*
 * Passes an Advertizer and AppPreferences, each read from a provider, to
 * ActivityModule.provideFullScreenAdHelper and returns the FullscreenAdLoader it builds. get() is
 * a thin wrapper over the static provideEvents, so the module runs once per get() call and nothing
 * is cached.
 */
package app.di2;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.utils.FullscreenAdLoader;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a FullscreenAdLoader through provideFullScreenAdHelper from an Advertizer and
 * AppPreferences. ConfigFactory takes this type as one of its inputs.
 */
public final class EventsFactory implements Provider {
  private final ActivityModule module;

  /**
   * First argument to the module; read before settingsProvider in get().
   */
  private final Provider<Advertizer> advertizerProvider;

  private final Provider<AppPreferences> settingsProvider;

  public EventsFactory(ActivityModule module, Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.advertizerProvider = advertizerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static EventsFactory create(ActivityModule module,
      Provider<Advertizer> advertizerProvider, Provider<AppPreferences> settingsProvider) {
    return new EventsFactory(module, advertizerProvider, settingsProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before return.
   */
  public static FullscreenAdLoader provideEvents(ActivityModule module, Advertizer advertizer,
      AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideFullScreenAdHelper(advertizer, settings));
  }

  @Override
  public FullscreenAdLoader get() {
    // Argument order follows provideFullScreenAdHelper; the two providers have different types, so
    // a swap would not compile.
    return provideEvents(module, advertizerProvider.get(), settingsProvider.get());
  }
}
