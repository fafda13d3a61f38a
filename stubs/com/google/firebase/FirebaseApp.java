// Stand-in for Firebase's FirebaseApp: holds the application context; no project is contacted.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Log.i("FirebaseApp", "initializeApp");
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /** Like Firebase, fails when no app was initialised. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
