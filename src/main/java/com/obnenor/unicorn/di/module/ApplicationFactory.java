/*
 * Supplies the Application returned by the module's provideApplication and needs no other
 * dependency. get() goes through provideApplication on every request and keeps no instance of its
 * own.
 */
package com.obnenor.unicorn.di.module;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationFactory implements Provider<Application> {
  private final AppModule3 module;

  public ApplicationFactory(AppModule3 module) {
    this.module = module;
  }

  public static ApplicationFactory create(AppModule3 module) {
    return new ApplicationFactory(module);
  }

  public static Application provideApplication(AppModule3 module) {
    // If the module returns null, this throws NullPointerException instead of passing null on.
    return Preconditions.checkNotNullFromProvides(module.provideApplication());
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }
}
