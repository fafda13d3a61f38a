// Stand-in for Firebase's legacy FirebaseInstanceId: a locally made instance id; no token, since no Firebase server is reached.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    /** Null: a token is only issued by Firebase's servers. */
    public String getToken() {
        return null;
    }
}
