/*
 * Static helper returning AppModule2's Realm, failing fast if it is null.
 */
package app.di2;

import dagger.internal.Preconditions;

import io.realm.Realm;

public final class RealmFactory {
  public static Realm provideRealm(AppModule2 module) {
    return Preconditions.checkNotNullFromProvides(module.provideRealm());
  }
}
