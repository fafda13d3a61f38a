/*
 * Supplies CounterPreferences by passing the injected Context to the module's
 * provideAnalyticsCounters. get() asks the Context provider again on every call and delegates to
 * provideContextHelper, which can also be called with a Context already at hand.
 */
package com.obnenor.unicorn.di.module;

import android.content.Context;

import com.obnenor.unicorn.utils.CounterPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextHelperFactory implements Provider<CounterPreferences> {
  private final AppModule3 module;

  private final Provider<Context> contextProvider;

  public ContextHelperFactory(AppModule3 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ContextHelperFactory create(AppModule3 module,
      Provider<Context> contextProvider) {
    return new ContextHelperFactory(module, contextProvider);
  }

  public static CounterPreferences provideContextHelper(AppModule3 module, Context context) {
    // If the module returns null, this throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideAnalyticsCounters(context));
  }

  @Override
  public CounterPreferences get() {
    return provideContextHelper(module, contextProvider.get());
  }
}
