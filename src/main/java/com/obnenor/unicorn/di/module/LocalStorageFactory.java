/*
 * get() resolves the Context from its provider on each call and hands it to the static
 * provideLocalStorage. That method can also be called directly with an existing Context, and it
 * runs the same module call and null check.
 */
package com.obnenor.unicorn.di.module;

import android.content.Context;

import com.obnenor.unicorn.utils.PreferencesStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PreferencesStore from module.provideTweakPreferences, given the injected Context.
 */
public final class LocalStorageFactory implements Provider<PreferencesStore> {
  private final AppModule3 module;

  private final Provider<Context> contextProvider;

  public LocalStorageFactory(AppModule3 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LocalStorageFactory create(AppModule3 module, Provider<Context> contextProvider) {
    return new LocalStorageFactory(module, contextProvider);
  }

  public static PreferencesStore provideLocalStorage(AppModule3 module, Context ctx) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideTweakPreferences(ctx));
  }

  @Override
  public PreferencesStore get() {
    return provideLocalStorage(module, contextProvider.get());
  }
}
