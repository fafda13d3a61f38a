/*
 * Gives the injector a Provider of PremiumPictureManager that reads its three dependency providers
 * only inside get(). Nothing is resolved when create runs.
 */
package premium;

import app.picture.PictureRepository;
import app.premium.PremiumPictureManager;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.ConfigHolder;
import javax.inject.Provider;

/**
 * Builds a PremiumPictureManager from the ConfigHolder, AppPreferences and the PictureRepository.
 */
public final class PremiumPictureManagerFactory {
  private PremiumPictureManagerFactory() {
  }

  public static Provider<PremiumPictureManager> create(
      Provider<ConfigHolder> featureConfigProvider, Provider<AppPreferences> preferencesProvider,
      Provider<PictureRepository> pictureRepositoryProvider) {
    // The Provider keeps no instance, so each get() constructs a new manager with freshly fetched
    // dependencies.
    return () -> new PremiumPictureManager(featureConfigProvider.get(), preferencesProvider.get(),
        pictureRepositoryProvider.get());
  }
}
