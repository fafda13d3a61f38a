/*
 * Supplies a PresetSync, built by the module's provideReadOnlySynchronization from a Context and
 * AppPreferences. get() takes the Context first and then the preferences from their providers on
 * each call, and delegates to provideScreen, where the module call and the null check sit. Only
 * the module and the two providers are held as state.
 */
package com.obnenor.unicorn.di.module;

import android.content.Context;

import com.obnenor.unicorn.presetsync.PresetSync;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScreenFactory implements Provider<PresetSync> {
  private final AppModule3 module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public ScreenFactory(
      AppModule3 module,
      Provider<Context> contextProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static ScreenFactory create(
      AppModule3 module,
      Provider<Context> contextProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new ScreenFactory(module, contextProvider, preferencesProvider);
  }

  public static PresetSync provideScreen(AppModule3 module, Context context,
      AppPreferences preferencesHelper) {

    // A null PresetSync from the module stops here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        module.provideReadOnlySynchronization(context, preferencesHelper));
  }

  @Override
  public PresetSync get() {
    return provideScreen(module, contextProvider.get(), preferencesProvider.get());
  }
}
