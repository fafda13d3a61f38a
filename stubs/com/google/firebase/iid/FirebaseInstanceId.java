// Stand-in for Firebase's legacy FirebaseInstanceId: no token, since no Firebase server is reached.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Null: a token is only issued by Firebase's servers. */
    public String getToken() {
        return null;
    }
}
