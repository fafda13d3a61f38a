/*
 * Wraps AppModule2.provideAdvertizer in a Provider. Each get() reads the Application and
 * AppPreferences providers, passes both to the module, and throws instead of returning null.
 */
package modules;

import android.app.Application;
import app.di2.AppModule2;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.utils.AppPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Advertizer that AppModule2 builds from the Application and AppPreferences.
 */
public final class AdvertizerFactory {
  private AdvertizerFactory() {
  }

  public static Provider<Advertizer> create(AppModule2 module,
      Provider<Application> applicationProvider, Provider<AppPreferences> preferencesProvider) {
    // Nothing is cached, so every get() calls provideAdvertizer again.
    return () -> Preconditions.checkNotNullFromProvides(module.provideAdvertizer(
        applicationProvider.get(), preferencesProvider.get()));
  }
}
