/*
 * Adapts AppModule2's subscription-manager provision to a Provider that resolves nothing until
 * get(). It then fetches AppPreferences and the AnalyticsTracker in that order and hands both to
 * the module.
 */
package modules;

import analytics.AnalyticsTracker;
import app.di2.AppModule2;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.SubscriptionManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the SubscriptionManager that AppModule2 builds from AppPreferences and the
 * AnalyticsTracker.
 */
public final class SubscriptionManagerFactory {
  private SubscriptionManagerFactory() {
  }

  public static Provider<SubscriptionManager> create(AppModule2 module,
      Provider<AppPreferences> preferencesProvider, Provider<AnalyticsTracker> analyticsProvider) {
    // Each get() calls the module anew, and a null result from the module throws.
    return () -> Preconditions.checkNotNullFromProvides(module.provideSubscriptionManager(
        preferencesProvider.get(), analyticsProvider.get()));
  }
}
