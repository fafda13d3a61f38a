/*
 * Supplies the PictureRepository from the module's provideAppDataModel, using a Context taken from
 * its provider on each get(). The static provideDatabase holds both the module call and the null
 * check.
 */
package com.obnenor.unicorn.di.module;

import android.content.Context;

import com.obnenor.unicorn.data.PictureRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseFactory implements Provider<PictureRepository> {
  private final AppModule3 module;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(AppModule3 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseFactory create(AppModule3 module, Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }

  public static PictureRepository provideDatabase(AppModule3 module, Context ctx) {
    // A null repository stops here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideAppDataModel(ctx));
  }

  @Override
  public PictureRepository get() {
    return provideDatabase(module, contextProvider.get());
  }
}
