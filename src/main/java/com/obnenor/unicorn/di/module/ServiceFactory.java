/*
 * Builds a ToolManager, the type that CampaignsInteractorFactory2 consumes, from AppPreferences,
 * ConfigHolder, an AnalyticsTracker and a VibrationManager through the module's
 * provideToolsHelper. get() resolves the four providers in parameter order and delegates to the
 * static provideService. The AnalyticsTracker here is analytics.AnalyticsTracker, a different type
 * from the com.obnenor.unicorn.analytics.AnalyticsTracker that CampaignsInteractorFactory2 uses,
 * so providers for the two cannot stand in for each other.
 */
package com.obnenor.unicorn.di.module;

import analytics.AnalyticsTracker;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.vibration.VibrationManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceFactory implements Provider<ToolManager> {
  private final AppModule3 module;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Despite its name, this provider yields the ConfigHolder, which is passed as the second
   * argument.
   */
  private final Provider<ConfigHolder> analyticsProvider;

  /**
   * Supplies the analytics.AnalyticsTracker, which is the third argument.
   */
  private final Provider<AnalyticsTracker> dataSourceProvider;

  /**
   * Supplies the VibrationManager, which is the last argument.
   */
  private final Provider<VibrationManager> settingsProvider;

  public ServiceFactory(
      AppModule3 module,
      Provider<AppPreferences> preferencesProvider,
      Provider<ConfigHolder> analyticsProvider,
      Provider<AnalyticsTracker> dataSourceProvider,
      Provider<VibrationManager> settingsProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ServiceFactory create(
      AppModule3 module,
      Provider<AppPreferences> preferencesProvider,
      Provider<ConfigHolder> analyticsProvider,
      Provider<AnalyticsTracker> dataSourceProvider,
      Provider<VibrationManager> settingsProvider) {
    // Each provider has a distinct type argument, so a swapped argument fails to compile instead
    // of miswiring.
    return new ServiceFactory(module, preferencesProvider, analyticsProvider, dataSourceProvider, settingsProvider);
  }

  public static ToolManager provideService(
      AppModule3 module,
      AppPreferences preferences,
      ConfigHolder remoteConfig,
      AnalyticsTracker analyticsTracker,
      VibrationManager vibrationManager) {
    // If provideToolsHelper returns null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        module.provideToolsHelper(preferences, remoteConfig, analyticsTracker, vibrationManager));
  }

  @Override
  public ToolManager get() {
    return provideService(
        module, preferencesProvider.get(), analyticsProvider.get(), dataSourceProvider.get(), settingsProvider.get());
  }
}
