/*
 * Supplies a PreferencesStore built by AppModule2.providePreferencesStore from a Context. Both
 * get() and the static provideLogger end in the same module call, and a null result raises a
 * NullPointerException from Preconditions.
 */
package app.di2;

import android.content.Context;

import com.obnenor.unicorn.utils.PreferencesStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggerFactory implements Provider {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  public LoggerFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory create(AppModule2 module, Provider<Context> contextProvider) {
    return new LoggerFactory(module, contextProvider);
  }

  public static PreferencesStore provideLogger(AppModule2 module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.providePreferencesStore(context));
  }

  @Override
  public PreferencesStore get() {
    // The Context is read from its provider on every call.
    return provideLogger(module, contextProvider.get());
  }
}
