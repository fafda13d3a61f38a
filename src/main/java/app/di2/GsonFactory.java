/*
 * Static helper returning AppModule2's Gson, failing fast on null.
 */
package app.di2;

import dagger.internal.Preconditions;

import com.google.gson.Gson;

public final class GsonFactory {
  public static Gson provideGson(AppModule2 module) {
    return Preconditions.checkNotNullFromProvides(module.provideGson());
  }
}
