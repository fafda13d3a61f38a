/*
 * Wraps AppModule2.provideOkHttpClient so the client can be requested through a Provider; get()
 * fetches AppPreferences and passes it to the static provideHttpClient on each call, so reuse of
 * one client depends on whoever holds this provider.
 */
package app.di2;

import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttpClient that AppModule2 builds from AppPreferences.
 */
public final class HttpClientFactory implements Provider {
  private final AppModule2 module;

  private final Provider<AppPreferences> settingsProvider;

  public HttpClientFactory(AppModule2 module, Provider<AppPreferences> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static HttpClientFactory create(AppModule2 module,
      Provider<AppPreferences> settingsProvider) {
    return new HttpClientFactory(module, settingsProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static OkHttpClient provideHttpClient(AppModule2 module, AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(settings));
  }

  @Override
  public OkHttpClient get() {
    // The module method runs on every get(); nothing is stored in this factory besides its inputs.
    return provideHttpClient(module, settingsProvider.get());
  }
}
