/*
 * Schedules the next rewarded notification and, for users without premium, shows a big-picture
 * notification previewing a premium picture. The picture ID comes from AppPreferences. The picture
 * is loaded from PictureRepository, rendered to a bitmap by PixelBitmapRenderer and handed to
 * NotificationHelper. PremiumPictureManager decides whether a preview may be shown at all.
 */
package com.obnenor.unicorn.service

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Intent
import app.notifications.NotificationScheduler
import app.picture.PictureRepository
import app.premium.PremiumPictureManager
import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.NotificationHelper
import javax.inject.Inject
import preview.render.PixelBitmapRenderer

class NewRewordedArtService : IntentService("NewRewordedArtService") {

    @Inject
    lateinit var notificationWrapper: NotificationHelper

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var gandalfRemoteConfig: ConfigHolder

    @Inject
    lateinit var localNotificationsScheduler: NotificationScheduler

    @Inject
    lateinit var dailyPictureHelper: PremiumPictureManager

    @Inject
    lateinit var dataSource: PictureRepository

    override fun onCreate() {
        super.onCreate()

        (application as App).createServiceComponent().inject(this)
    }

    @SuppressLint("CheckResult")
    override fun onHandleIntent(intent: Intent?) {
        // Scheduling comes first, so it happens even when the premium return or the
        // canShowPremiumPicture check stops the preview.
        localNotificationsScheduler.scheduleRewardedNotification()

        if (rxPreferences.isPremiumUnlocked) {
            return
        }

        if (dailyPictureHelper.canShowPremiumPicture()) {
            // Render a preview of the next premium picture and show it in a notification
            val pictureId = rxPreferences.nextRandomPremiumPicture.get()
            // The chain runs asynchronously: loading subscribes on the io scheduler, flatMap
            // chains the preview render, and the bitmap is delivered on the main thread.
            dataSource
                    .loadPicture(pictureId)
                    .subscribeOn(Schedulers.io())
                    .flatMap { pictureData ->
                        PixelBitmapRenderer.renderPreviewAsync(
                                applicationContext,
                                pictureData.exporter, true)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        Timber.i("showRewardedReadyNotification")
                        notificationWrapper.showBigPictureNotification(bitmap)
                    },
                    { throwable ->
                        throwable.printStackTrace()
                        // A failure in loading or rendering is only logged, and no notification is
                        // shown.
                        Timber.e(throwable, "Can't show rewarded notification. Error while preparing picture.")
                    }
                    )

        }
    }
}
