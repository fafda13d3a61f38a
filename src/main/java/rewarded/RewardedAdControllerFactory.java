/*
 * Gives the injector a Provider of RewardedAdController. Its four dependency providers are read
 * only when get() runs, in the order the constructor takes them.
 */
package rewarded;

import analytics.AnalyticsTracker;
import app.monetization.GandalfAnalytics;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.utils.AppPreferences;
import javax.inject.Provider;

/**
 * Builds a RewardedAdController from its four constructor arguments.
 */
public final class RewardedAdControllerFactory {
  private RewardedAdControllerFactory() {
  }

  public static Provider<RewardedAdController> create(Provider<Advertizer> advertizerProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<GandalfAnalytics> gandalfAnalyticsProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    // No instance is kept, so every get() yields a new controller.
    return () -> new RewardedAdController(advertizerProvider.get(), preferencesProvider.get(),
        gandalfAnalyticsProvider.get(), analyticsProvider.get());
  }
}
