/*
 * Reminds the user about an unfinished picture, then schedules the next reminder of this kind. The
 * picture ID comes from PictureRepository and is shown through NotificationHelper.
 */
package com.obnenor.unicorn.service

import timber.log.Timber

import android.app.IntentService
import android.content.Intent
import app.gandalf.core.GandalfManager
import app.notifications.NotificationScheduler
import app.picture.PictureRepository
import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.NotificationHelper
import javax.inject.Inject

class UncoloredArtService : IntentService("UncoloredArtService") {

    @Inject
    lateinit var notificationWrapper: NotificationHelper

    @Inject
    lateinit var localNotificationsScheduler: NotificationScheduler

    @Inject
    lateinit var colorStore: GandalfManager

    @Inject
    lateinit var appDataModel: PictureRepository

    override fun onCreate() {
        super.onCreate()

        (application as App).createServiceComponent().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        Timber.i("SERVICE_LOGS")
        val lastUncolored = appDataModel.getLastUndonePixelId()
        // An ID of 0 or below means there is no unfinished picture, so no notification is shown.
        if (lastUncolored > 0) {
            notificationWrapper.showLastUncoloredNotification(lastUncolored)
        }
        // Rescheduling runs whether or not a notification was shown.
        localNotificationsScheduler.scheduleUncoloredNotification()
    }
}
