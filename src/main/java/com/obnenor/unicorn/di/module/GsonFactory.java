/*
 * Has only a static method, which returns the module's Gson and throws NullPointerException if it
 * is null; unlike the other factories here, it does not implement Provider.
 */
package com.obnenor.unicorn.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

public final class GsonFactory {
  public static Gson provideGson(AppModule3 module) {
    return Preconditions.checkNotNullFromProvides(module.provideGson());
  }
}
