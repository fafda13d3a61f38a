/*
 * Each get() on the returned Provider calls get() on all four providers and constructs a new
 * AnalyticsTracker; the factory keeps no instance.
 */
package analytics;

import android.content.Context;
import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.utils.AdCounters;
import com.obnenor.unicorn.utils.ConfigHolder;
import javax.inject.Provider;

/**
 * Builds an AnalyticsTracker from its four constructor arguments.
 */
public final class AnalyticsTrackerFactory {
  /**
   * Private: the class is only used through create.
   */
  private AnalyticsTrackerFactory() {
  }

  public static Provider<AnalyticsTracker> create(Provider<Context> contextProvider,
      Provider<GandalfManager> gandalfProvider, Provider<AdCounters> countersProvider,
      Provider<ConfigHolder> featureConfigProvider) {
    return () -> new AnalyticsTracker(contextProvider.get(), gandalfProvider.get(),
        countersProvider.get(), featureConfigProvider.get());
  }
}
