/*
 * Builds a PurchaseManager by taking five dependencies from their providers and passing them to
 * the module in a fixed order. The field names do not match the types they supply, so wire them by
 * type: analyticsProvider yields the ToolManager, dataSourceProvider the AnalyticsTracker, and
 * campaignsRepositoryProvider the CampaignTracker. Each get() queries every provider again, and
 * nothing but the module and the providers is held here.
 */
package com.obnenor.unicorn.di.module;

import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.campaigns.CampaignTracker;
import com.obnenor.unicorn.campaigns.PurchaseManager;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a PurchaseManager through module.provideCampaignsManager, which needs a ToolManager,
 * tracker, GandalfManager, CampaignTracker and preferences.
 */
public final class CampaignsInteractorFactory2 implements Provider<PurchaseManager> {
  private final AppModule3 module;

  /**
   * Supplies the ToolManager, which is the first argument to the module.
   */
  private final Provider<ToolManager> analyticsProvider;

  /**
   * Supplies the com.obnenor.unicorn.analytics.AnalyticsTracker, which is the second argument.
   */
  private final Provider<AnalyticsTracker> dataSourceProvider;

  private final Provider<GandalfManager> gandalfProvider;

  /**
   * Supplies the CampaignTracker, which is the fourth argument.
   */
  private final Provider<CampaignTracker> campaignsRepositoryProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public CampaignsInteractorFactory2(
          AppModule3 module,
          Provider<ToolManager> analyticsProvider,
          Provider<AnalyticsTracker> dataSourceProvider,
          Provider<GandalfManager> gandalfProvider,
          Provider<CampaignTracker> campaignsRepositoryProvider,
          Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.gandalfProvider = gandalfProvider;
    this.campaignsRepositoryProvider = campaignsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static CampaignsInteractorFactory2 create(
          AppModule3 module,
          Provider<ToolManager> analyticsProvider,
          Provider<AnalyticsTracker> dataSourceProvider,
          Provider<GandalfManager> gandalfProvider,
          Provider<CampaignTracker> campaignsRepositoryProvider,
          Provider<AppPreferences> preferencesProvider) {
    // Each provider has a different type argument, so swapping two of them fails to compile
    // instead of silently wiring the wrong dependency.
    return new CampaignsInteractorFactory2(module, analyticsProvider, dataSourceProvider, gandalfProvider, campaignsRepositoryProvider, preferencesProvider);
  }

  public static PurchaseManager provideCampaignsInteractor(
          AppModule3 module,
          ToolManager toolManager,
          AnalyticsTracker analyticsTracker,
          GandalfManager gandalf,
          CampaignTracker campaignTracker,
          AppPreferences preferences) {
    // A null PurchaseManager from the module stops here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(
            module.provideCampaignsManager(toolManager, analyticsTracker, gandalf, campaignTracker, preferences));
  }

  @Override
  public PurchaseManager get() {
    // Providers are resolved left to right: ToolManager, AnalyticsTracker, GandalfManager,
    // CampaignTracker, then AppPreferences.
    return provideCampaignsInteractor(
            module, analyticsProvider.get(), dataSourceProvider.get(), gandalfProvider.get(), campaignsRepositoryProvider.get(), preferencesProvider.get());
  }
}
