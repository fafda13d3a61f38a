/*
 * Static entry points for Realm: init sets up the default configuration from RealmSetup, getRealm
 * opens the default instance, and nextId derives ids.
 */
package com.obnenor.unicorn.realm;

import android.content.Context;
import android.util.Log;

import com.obnenor.unicorn.App;

import io.realm.Realm;
import io.realm.RealmObject;

public class RealmHelper {
    public static Realm getRealm() {
        Log.d("REALM_LOG", "Get Realm");
        return Realm.getDefaultInstance();
    }

    /**
     * Must run before getRealm, since getDefaultInstance needs Realm.init and a default
     * configuration.
     */
    public static void init(App context) {
         configure(context);
    }

    public static void reset() {
    }

    private static void configure(Context context) {
        Realm.init(context);
        Realm.setDefaultConfiguration(RealmSetup.buildConfiguration());
    }

    /**
     * Takes the largest id and adds one, or returns 1 for an empty table; ids 1, 2 and 5 yield 6.
     */
    public static long nextId(Realm realm, Class<? extends RealmObject> realmObject) {
        Number id = realm.where(realmObject).max("id");
        return id != null ? id.longValue() + 1 : 1;
    }
}
