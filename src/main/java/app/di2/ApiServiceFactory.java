/*
 * Supplies the AssetRepository that AppModule2.provideAssetRepository builds from a Retrofit, an
 * OkHttpClient and a PreferencesStore. The static provideApiService does the work and throws a
 * NullPointerException from Preconditions if the module returns null; get() feeds it fresh values
 * from the three providers.
 */
package app.di2;

import v1.AssetRepository;

import com.obnenor.unicorn.utils.PreferencesStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Named logger, but it supplies the PreferencesStore handed to the module.
   */
  private final Provider<PreferencesStore> loggerProvider;

  public ApiServiceFactory(AppModule2 module, Provider<Retrofit> retrofitProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<PreferencesStore> loggerProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.httpClientProvider = httpClientProvider;
    this.loggerProvider = loggerProvider;
  }

  public static ApiServiceFactory create(AppModule2 module, Provider<Retrofit> retrofitProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<PreferencesStore> loggerProvider) {
    return new ApiServiceFactory(module, retrofitProvider, httpClientProvider, loggerProvider);
  }

  public static AssetRepository provideApiService(AppModule2 module, Retrofit retrofit,
      OkHttpClient client, PreferencesStore logger) {
    return Preconditions.checkNotNullFromProvides(module.provideAssetRepository(retrofit, client, logger));
  }

  @Override
  public AssetRepository get() {
    // Each call asks all three providers again and calls the module anew; any sharing of instances
    // comes from those providers, not from this factory.
    return provideApiService(module, retrofitProvider.get(), httpClientProvider.get(),
        loggerProvider.get());
  }
}
