/*
 * Hands an Advertizer and AppPreferences, each taken from its provider, to
 * ActivityModule.provideTweakConfig and returns the TweakPresenter it builds. get() delegates to
 * the static provideTweak, so the module runs once per get() and a null result ends in a
 * NullPointerException.
 */
package app.di2;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.tweak.TweakPresenter;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a TweakPresenter from ActivityModule.provideTweakConfig, given an Advertizer and
 * AppPreferences.
 */
public final class TweakFactory implements Provider {
  private final ActivityModule module;

  /**
   * Advertizer source, the same input type EventsFactory and CampaignPresenterFactory take.
   */
  private final Provider<Advertizer> advertizerProvider;

  private final Provider<AppPreferences> settingsProvider;

  public TweakFactory(ActivityModule module, Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.advertizerProvider = advertizerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static TweakFactory create(ActivityModule module,
      Provider<Advertizer> advertizerProvider, Provider<AppPreferences> settingsProvider) {
    return new TweakFactory(module, advertizerProvider, settingsProvider);
  }

  /**
   * Parameter order must match provideTweakConfig, and the result passes through Preconditions.checkNotNullFromProvides.
   */
  public static TweakPresenter provideTweak(ActivityModule module, Advertizer advertizer,
      AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideTweakConfig(advertizer, settings));
  }

  @Override
  public TweakPresenter get() {
    // The Advertizer provider is read before the AppPreferences provider; neither value is kept
    // after the call.
    return provideTweak(module, advertizerProvider.get(), settingsProvider.get());
  }
}
