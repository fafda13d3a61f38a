/*
 * Gives the injector a Provider whose get() constructs a new initializer on every call. The three
 * dependency providers are read only then, not when create runs.
 */
package notifications;

import android.content.Context;
import app.gdpr.GdprManager;
import app.notifications.OneSignalInitializer;
import com.obnenor.unicorn.utils.AppPreferences;
import javax.inject.Provider;

/**
 * Builds a OneSignalInitializer from a Context, the GdprManager and AppPreferences.
 */
public final class OneSignalInitializerFactory {
  private OneSignalInitializerFactory() {
  }

  public static Provider<OneSignalInitializer> create(Provider<Context> contextProvider,
      Provider<GdprManager> gdprProvider, Provider<AppPreferences> preferencesProvider) {
    // Arguments are fetched in the constructor's parameter order.
    return () -> new OneSignalInitializer(contextProvider.get(), gdprProvider.get(),
        preferencesProvider.get());
  }
}
