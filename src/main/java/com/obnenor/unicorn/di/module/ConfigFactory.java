/*
 * Supplies an ActivityVisibilityTracker, which the module builds through its provideToolsBox
 * method with no injected dependencies. get() calls provideConfig each time.
 */
package com.obnenor.unicorn.di.module;

import com.obnenor.unicorn.utils.ActivityVisibilityTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Provider<ActivityVisibilityTracker> {
  private final AppModule3 module;

  public ConfigFactory(AppModule3 module) {
    this.module = module;
  }

  public static ConfigFactory create(AppModule3 module) {
    return new ConfigFactory(module);
  }

  public static ActivityVisibilityTracker provideConfig(AppModule3 module) {
    // A null result from provideToolsBox throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideToolsBox());
  }

  @Override
  public ActivityVisibilityTracker get() {
    return provideConfig(module);
  }
}
