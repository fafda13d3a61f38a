/*
 * Wraps AppModule2.provideUserPreferences, which builds AppPreferences from a Context and a
 * PreferencesStore. get() reads both providers on each call and hands them to the static
 * provideSettings, which fails fast on a null result.
 */
package app.di2;

import android.content.Context;

import com.obnenor.unicorn.utils.PreferencesStore;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AppPreferences built by AppModule2 from a Context and a PreferencesStore. Several
 * factories in this package take AppPreferences as input.
 */
public final class SettingsFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  /**
   * Named logger but yields the PreferencesStore, the type LoggerFactory produces.
   */
  private final Provider<PreferencesStore> loggerProvider;

  public SettingsFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<PreferencesStore> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  public static SettingsFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<PreferencesStore> loggerProvider) {
    return new SettingsFactory(module, contextProvider, loggerProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before return.
   */
  public static AppPreferences provideSettings(AppModule2 module, Context context,
      PreferencesStore logger) {
    return Preconditions.checkNotNullFromProvides(module.provideUserPreferences(context, logger));
  }

  @Override
  public AppPreferences get() {
    // The Context is read before the PreferencesStore, mirroring the module's parameter order;
    // each call reaches the module again.
    return provideSettings(module, contextProvider.get(), loggerProvider.get());
  }
}
