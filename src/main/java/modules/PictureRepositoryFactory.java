/*
 * Wraps AppModule2.providePictureRepository in a Provider; each get() reads the Context provider,
 * calls the module and throws if it returns null.
 */
package modules;

import android.content.Context;
import app.di2.AppModule2;
import app.picture.PictureRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PictureRepository that AppModule2 builds from a Context.
 */
public final class PictureRepositoryFactory {
  private PictureRepositoryFactory() {
  }

  public static Provider<PictureRepository> create(AppModule2 module,
      Provider<Context> contextProvider) {
    // The module is called anew on every get(); this factory keeps nothing.
    return () -> Preconditions.checkNotNullFromProvides(module.providePictureRepository(
        contextProvider.get()));
  }
}
