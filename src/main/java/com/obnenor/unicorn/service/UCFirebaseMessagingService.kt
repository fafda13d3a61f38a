/*
 * Connects Firebase Cloud Messaging to the app. Incoming messages go to NotificationHelper, and
 * each new registration token is set as the user ID in AnalyticsHub.
 */
package com.obnenor.unicorn.service

import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import revenue.tracking.AnalyticsHub

class UCFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var notificationWrapper: NotificationHelper


    override fun onCreate() {
        super.onCreate()
        (application as App).createServiceComponent().inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        notificationWrapper.showRemoteMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token itself becomes the user ID, so the ID changes whenever the token does.
        AnalyticsHub.setUserId(token)
    }
}
