/*
 * Overrides a() of FirebaseInstanceIdService to read a string from FirebaseInstanceId.a().d(),
 * pass it with a fixed prefix to a_2.b, and then hand it to sendRegistrationToServer.
 */
package com.obnenor.unicorn.service;

import c.a.a_2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class UCFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called when firebase instance token updated.
     */
    @Override
    public void a() {
        String refreshedToken = FirebaseInstanceId.a().d();
        a_2.b("UCFirebaseInstanceIdService" + "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
    }
}
