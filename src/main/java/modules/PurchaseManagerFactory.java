/*
 * Wraps AppModule2.providePurchaseManager in a Provider. Each get() reads all five providers in
 * the order tool manager, analytics tracker, Gandalf manager, Gandalf analytics and preferences,
 * and passes the results to the module in that order. A null result from the module is turned into
 * an exception, not returned.
 */
package modules;

import analytics.AnalyticsTracker;
import app.di2.AppModule2;
import app.gandalf.core.GandalfManager;
import app.monetization.GandalfAnalytics;
import app.monetization.PurchaseManager;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.utils.AppPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PurchaseManager that AppModule2 builds; the arguments keep providePurchaseManager's
 * order.
 */
public final class PurchaseManagerFactory {
  private PurchaseManagerFactory() {
  }

  public static Provider<PurchaseManager> create(AppModule2 module,
      Provider<ToolManager> toolsHelperProvider, Provider<AnalyticsTracker> analyticsProvider,
      Provider<GandalfManager> gandalfProvider,
      Provider<GandalfAnalytics> gandalfAnalyticsProvider,
      Provider<AppPreferences> preferencesProvider) {
    // Nothing is cached: every get() reads the five providers again and calls the module again.
    return () -> Preconditions.checkNotNullFromProvides(module.providePurchaseManager(
        toolsHelperProvider.get(), analyticsProvider.get(), gandalfProvider.get(),
        gandalfAnalyticsProvider.get(), preferencesProvider.get()));
  }
}
