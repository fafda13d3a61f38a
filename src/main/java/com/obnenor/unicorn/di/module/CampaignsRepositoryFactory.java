/*
 * Only the module is fixed state. get() and the static provideCampaignsRepository both run the
 * same single module call with its null check, so code that already holds a GandalfManager can
 * skip the provider.
 */
package com.obnenor.unicorn.di.module;

import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.campaigns.CampaignTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CampaignTracker from module.provideGandalfAnalytics, so a GandalfManager must be
 * resolvable first.
 */
public final class CampaignsRepositoryFactory implements Provider<CampaignTracker> {
  private final AppModule3 module;

  private final Provider<GandalfManager> gandalfProvider;

  public CampaignsRepositoryFactory(AppModule3 module, Provider<GandalfManager> gandalfProvider) {
    this.module = module;
    this.gandalfProvider = gandalfProvider;
  }

  public static CampaignsRepositoryFactory create(AppModule3 module,
      Provider<GandalfManager> gandalfProvider) {
    return new CampaignsRepositoryFactory(module, gandalfProvider);
  }

  public static CampaignTracker provideCampaignsRepository(AppModule3 module, GandalfManager gandalf) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideGandalfAnalytics(gandalf));
  }

  @Override
  public CampaignTracker get() {
    // The GandalfManager is fetched from its provider on every call.
    return provideCampaignsRepository(module, gandalfProvider.get());
  }
}
