package app.di2;

import io.realm.z_2;

/**
 * Static helper only. It is not a Provider, so it cannot be passed where one is expected.
 */
public final class RealmFactory {
  public static z_2 provideRealm(AppModule2 module) {
    return pf.b_2.d(module.provideRealm());
  }
}
