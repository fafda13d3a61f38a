/*
 * Supplies a GdprManager that AppModule2.provideGdprManager builds from a Context. get() reads the
 * Context provider each time and routes through the static provideImageLoader, so the module is
 * invoked once per call and a null result throws.
 */
package app.di2;

import android.content.Context;

import app.gdpr.GdprManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageLoaderFactory implements Provider {
  private final AppModule2 module;

  /**
   * Only input; read fresh on each get().
   */
  private final Provider<Context> contextProvider;

  public ImageLoaderFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ImageLoaderFactory create(AppModule2 module, Provider<Context> contextProvider) {
    return new ImageLoaderFactory(module, contextProvider);
  }

  /**
   * The module's result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static GdprManager provideImageLoader(AppModule2 module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideGdprManager(context));
  }

  @Override
  public GdprManager get() {
    return provideImageLoader(module, contextProvider.get());
  }
}
