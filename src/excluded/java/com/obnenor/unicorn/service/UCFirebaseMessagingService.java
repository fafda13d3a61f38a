/*
 * Receives Firebase Cloud Messaging messages and passes each message's a() part, when present, to
 * the injected NotificationHelper to display. The helper is injected in onCreate from the settings
 * component, and onDestroy releases that component.
 */
package com.obnenor.unicorn.service;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.utils.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import javax.inject.Inject;

public class UCFirebaseMessagingService extends FirebaseMessagingService {
    @Inject
    NotificationHelper notificationHelper;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message and a null a() part both end the call silently, so showRemoteNotification
        // never receives null.
        if (remoteMessage == null || remoteMessage.a() == null) {
            return;
        }

        notificationHelper.showRemoteNotification(remoteMessage.a());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((App) getApplication()).getSettingsComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        ((App) getApplication()).releaseSettingsComponent();
        super.onDestroy();
    }
}
