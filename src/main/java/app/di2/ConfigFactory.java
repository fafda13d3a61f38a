/*
 * Supplies a SplashAdController made by ActivityModule.providePresenter from GandalfAnalytics, a
 * FullscreenAdLoader, a SplashScreenController and an AnalyticsTracker. get() draws each input
 * from its provider in that order and passes them to the static provideConfig, which rejects a
 * null result with a NullPointerException.
 */
package app.di2;

import app.monetization.GandalfAnalytics;
import app.monetization.SplashAdController;

import com.obnenor.unicorn.utils.FullscreenAdLoader;
import com.obnenor.unicorn.utils.SplashScreenController;

import analytics.AnalyticsTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Provider {
  private final ActivityModule module;

  /**
   * Holds GandalfAnalytics despite the config name; it is the first module argument.
   */
  private final Provider<GandalfAnalytics> configProvider;

  /**
   * FullscreenAdLoader input, the same type EventsFactory produces.
   */
  private final Provider<FullscreenAdLoader> eventsProvider;

  /**
   * SplashScreenController input, the type RemoteConfigFactory produces; the field name does not
   * reflect it.
   */
  private final Provider<SplashScreenController> settingsProvider;

  private final Provider<AnalyticsTracker> trackerProvider;

  public ConfigFactory(ActivityModule module, Provider<GandalfAnalytics> configProvider,
      Provider<FullscreenAdLoader> eventsProvider,
      Provider<SplashScreenController> settingsProvider,
      Provider<AnalyticsTracker> trackerProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.eventsProvider = eventsProvider;
    this.settingsProvider = settingsProvider;
    this.trackerProvider = trackerProvider;
  }

  public static ConfigFactory create(ActivityModule module,
      Provider<GandalfAnalytics> configProvider, Provider<FullscreenAdLoader> eventsProvider,
      Provider<SplashScreenController> settingsProvider,
      Provider<AnalyticsTracker> trackerProvider) {
    return new ConfigFactory(module, configProvider, eventsProvider, settingsProvider,
        trackerProvider);
  }

  /**
   * Argument order must match providePresenter: analytics, ad loader, splash controller, tracker.
   * The result passes through Preconditions.checkNotNullFromProvides.
   */
  public static SplashAdController provideConfig(ActivityModule module, GandalfAnalytics config,
      FullscreenAdLoader events, SplashScreenController settings, AnalyticsTracker tracker) {
    return Preconditions.checkNotNullFromProvides(module.providePresenter(config, events, settings, tracker));
  }

  @Override
  public SplashAdController get() {
    // Each get() calls all four providers and the module again; no instance is kept here.
    return provideConfig(module, configProvider.get(), eventsProvider.get(),
        settingsProvider.get(), trackerProvider.get());
  }
}
