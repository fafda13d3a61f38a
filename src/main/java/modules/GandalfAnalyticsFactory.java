/*
 * Wraps AppModule2.provideGandalfAnalytics in a Provider over the GandalfManager provider; a null
 * result from the module becomes an exception.
 */
package modules;

import app.di2.AppModule2;
import app.gandalf.core.GandalfManager;
import app.monetization.GandalfAnalytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the GandalfAnalytics that AppModule2 builds over the GandalfManager.
 */
public final class GandalfAnalyticsFactory {
  private GandalfAnalyticsFactory() {
  }

  public static Provider<GandalfAnalytics> create(AppModule2 module,
      Provider<GandalfManager> gandalfProvider) {
    // The manager provider is read again on every get(), and the module is called again.
    return () -> Preconditions.checkNotNullFromProvides(module.provideGandalfAnalytics(
        gandalfProvider.get()));
  }
}
