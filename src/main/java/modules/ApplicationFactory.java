/*
 * Wraps AppModule2.provideApplication in a Provider that calls the module on each get() and throws
 * rather than return null.
 */
package modules;

import android.app.Application;
import app.di2.AppModule2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Application from AppModule2.provideApplication.
 */
public final class ApplicationFactory {
  private ApplicationFactory() {
  }

  public static Provider<Application> create(AppModule2 module) {
    return () -> Preconditions.checkNotNullFromProvides(module.provideApplication());
  }
}
