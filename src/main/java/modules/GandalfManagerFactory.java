/*
 * Wraps AppModule2.provideGandalfManager in a Provider. Each get() reads the Application and
 * AppPreferences providers and hands them to the module; a null result becomes an exception.
 */
package modules;

import android.app.Application;
import app.di2.AppModule2;
import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.utils.AppPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the GandalfManager that AppModule2 builds from the Application and AppPreferences.
 */
public final class GandalfManagerFactory {
  private GandalfManagerFactory() {
  }

  public static Provider<GandalfManager> create(AppModule2 module,
      Provider<Application> applicationProvider, Provider<AppPreferences> preferencesProvider) {
    // No caching here: every get() calls provideGandalfManager again.
    return () -> Preconditions.checkNotNullFromProvides(module.provideGandalfManager(
        applicationProvider.get(), preferencesProvider.get()));
  }
}
