/*
 * Builds a SubscriptionCampaignHandler by passing a GandalfManager and a SubscriptionManager to
 * ActivityModule.providePurchasePresenter. get() draws both from their providers on each call and
 * forwards them to the static provideTweaks, which raises a NullPointerException if the module
 * yields null.
 */
package app.di2;

import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.campaigns.SubscriptionCampaignHandler;

import com.obnenor.unicorn.utils.SubscriptionManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SubscriptionCampaignHandler. configProvider yields GandalfManager and storageProvider yields a
 * SubscriptionManager.
 */
public final class TweaksFactory implements Provider {
  private final ActivityModule module;

  /**
   * Typed GandalfManager, unlike the GandalfAnalytics providers in the other factories of this
   * package.
   */
  private final Provider<GandalfManager> configProvider;

  private final Provider<SubscriptionManager> storageProvider;

  public TweaksFactory(ActivityModule module, Provider<GandalfManager> configProvider,
      Provider<SubscriptionManager> storageProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
  }

  public static TweaksFactory create(ActivityModule module,
      Provider<GandalfManager> configProvider, Provider<SubscriptionManager> storageProvider) {
    return new TweaksFactory(module, configProvider, storageProvider);
  }

  /**
   * Arguments go to providePurchasePresenter in the same order, and the result passes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static SubscriptionCampaignHandler provideTweaks(ActivityModule module, GandalfManager config,
      SubscriptionManager storage) {
    return Preconditions.checkNotNullFromProvides(module.providePurchasePresenter(config, storage));
  }

  @Override
  public SubscriptionCampaignHandler get() {
    // Each call reaches the module again; the factory keeps only the module and the two providers.
    return provideTweaks(module, configProvider.get(), storageProvider.get());
  }
}
