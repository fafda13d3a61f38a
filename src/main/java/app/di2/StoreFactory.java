/*
 * Assembles a ToolManager from AppPreferences, a ConfigHolder, an AnalyticsTracker and a
 * VibrationManager through AppModule2.provideToolsHelper. get() fetches the four inputs from their
 * providers on each call and passes them to the static provideStore, which rejects a null module
 * result. The VibrationManager input is the type DatabaseFactory yields from AppModule.
 */
package app.di2;

import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.vibration.VibrationManager;
import analytics.AnalyticsTracker;

import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a ToolManager. eventsProvider holds ConfigHolder and analyticsProvider holds a
 * VibrationManager, so wire by the generic types.
 */
public final class StoreFactory implements Provider {
  private final AppModule2 module;

  /**
   * First argument to the module and the first provider read in get().
   */
  private final Provider<AppPreferences> settingsProvider;

  private final Provider<ConfigHolder> eventsProvider;

  /**
   * AnalyticsTracker input, third in the module call.
   */
  private final Provider<AnalyticsTracker> trackerProvider;

  private final Provider<VibrationManager> analyticsProvider;

  /**
   * Constructor order follows provideStore, not the field names.
   */
  public StoreFactory(AppModule2 module, Provider<AppPreferences> settingsProvider,
      Provider<ConfigHolder> eventsProvider, Provider<AnalyticsTracker> trackerProvider,
      Provider<VibrationManager> analyticsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.eventsProvider = eventsProvider;
    this.trackerProvider = trackerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static StoreFactory create(AppModule2 module,
      Provider<AppPreferences> settingsProvider, Provider<ConfigHolder> eventsProvider,
      Provider<AnalyticsTracker> trackerProvider, Provider<VibrationManager> analyticsProvider) {
    return new StoreFactory(module, settingsProvider, eventsProvider, trackerProvider,
        analyticsProvider);
  }

  /**
   * Parameter order matches provideToolsHelper: settings, feature config, tracker, dialog helper.
   * The result passes through Preconditions.checkNotNullFromProvides.
   */
  public static ToolManager provideStore(AppModule2 module, AppPreferences settings,
      ConfigHolder featureConfig, AnalyticsTracker tracker, VibrationManager dialogHelper) {
    return Preconditions.checkNotNullFromProvides(module.provideToolsHelper(settings, featureConfig, tracker, dialogHelper));
  }

  @Override
  public ToolManager get() {
    // Arguments are evaluated left to right; because all four types differ, misordering providers
    // is a compile error rather than a silent swap.
    return provideStore(module, settingsProvider.get(), eventsProvider.get(),
        trackerProvider.get(), analyticsProvider.get());
  }
}
