/*
 * Hands out the AppCompatActivity held by ActivityModule, either through get() on an instance made
 * by create or through the static provideActivity when the module is already at hand.
 */
package app.di2;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityFactory implements Provider {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  public static ActivityFactory create(ActivityModule module) {
    return new ActivityFactory(module);
  }

  public static AppCompatActivity provideActivity(ActivityModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideActivity());
  }

  @Override
  public AppCompatActivity get() {
    return provideActivity(module);
  }
}
