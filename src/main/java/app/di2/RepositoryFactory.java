/*
 * Builds a NotificationScheduler by passing a Context and a PictureRepository to
 * AppModule.provideAppRepository. get() reads both providers each time in that order and forwards
 * them to the static provideRepository, which fails fast on a null result.
 */
package app.di2;

import android.content.Context;

import app.notifications.NotificationScheduler;
import app.picture.PictureRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Provider {
  /**
   * The AppModule whose provideAppRepository is called; ContextFactory calls provideContext on
   * this same module type.
   */
  private final AppModule contextProviderModule;

  private final Provider<Context> contextProvider;

  /**
   * Yields the PictureRepository, despite the api name; second module argument.
   */
  private final Provider<PictureRepository> apiProvider;

  public RepositoryFactory(AppModule contextProviderModule, Provider<Context> contextProvider,
      Provider<PictureRepository> apiProvider) {
    this.contextProviderModule = contextProviderModule;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  public static RepositoryFactory create(AppModule contextProviderModule,
      Provider<Context> contextProvider, Provider<PictureRepository> apiProvider) {
    return new RepositoryFactory(contextProviderModule, contextProvider, apiProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides. The field named contextProviderModule holds the plain
   * AppModule.
   */
  public static NotificationScheduler provideRepository(AppModule contextProviderModule, Context context,
      PictureRepository api) {
    return Preconditions.checkNotNullFromProvides(contextProviderModule.provideAppRepository(context, api));
  }

  @Override
  public NotificationScheduler get() {
    return provideRepository(contextProviderModule, contextProvider.get(), apiProvider.get());
  }
}
