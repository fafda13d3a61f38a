/*
 * Supplies the Retrofit instance AppModule2.provideRetrofit builds from an OkHttpClient and a
 * PreferencesStore; ApiServiceFactory takes this Retrofit together with the same two input types.
 * get() asks both providers anew on each call and delegates to the static provideRetrofit.
 */
package app.di2;

import com.obnenor.unicorn.utils.PreferencesStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Provider {
  private final AppModule2 module;

  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Named logger but yields the PreferencesStore passed as the second argument.
   */
  private final Provider<PreferencesStore> loggerProvider;

  public RetrofitFactory(AppModule2 module, Provider<OkHttpClient> httpClientProvider,
      Provider<PreferencesStore> loggerProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.loggerProvider = loggerProvider;
  }

  public static RetrofitFactory create(AppModule2 module,
      Provider<OkHttpClient> httpClientProvider, Provider<PreferencesStore> loggerProvider) {
    return new RetrofitFactory(module, httpClientProvider, loggerProvider);
  }

  /**
   * The module's result passes through Preconditions.checkNotNullFromProvides before return.
   */
  public static Retrofit provideRetrofit(AppModule2 module, OkHttpClient client,
      PreferencesStore logger) {
    return Preconditions.checkNotNullFromProvides(module.provideRetrofit(client, logger));
  }

  @Override
  public Retrofit get() {
    // No caching here: each get() builds through the module again.
    return provideRetrofit(module, httpClientProvider.get(), loggerProvider.get());
  }
}
