/*
 * Shows a notification for one game that is under way, then schedules the next game notifications.
 * The game code comes from the Intent extra EXTRAS_GAME_CODE. The matching Category is looked up
 * in Realm and checked against progress from PictureRepository before NotificationHelper shows it.
 */
package com.obnenor.unicorn.service

import android.app.IntentService
import android.content.Intent
import app.model.Category
import app.model.RealmManager
import app.notifications.NotificationScheduler
import app.picture.PictureRepository
import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.NotificationHelper
import javax.inject.Inject

class GameNotificationService : IntentService("GameNotificationService") {

    @Inject
    lateinit var notificationWrapper: NotificationHelper

    @Inject
    lateinit var localNotificationsScheduler: NotificationScheduler

    @Inject
    lateinit var appDataModel: PictureRepository

    override fun onCreate() {
        super.onCreate()
        (application as App).createServiceComponent().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        val bundle = intent?.extras
        // A null Intent or a missing extra leaves gameCode null, so no notification is shown, but
        // scheduling at the end still runs.
        val gameCode = bundle?.getString("EXTRAS_GAME_CODE")
        val realm = RealmManager.realm
        realm.use {
            if (gameCode != null) {
                // findFirst gives null when no Category has this code, which also skips the
                // notification.
                val category = realm.where(Category::class.java)
                        .equalTo("code", gameCode)
                        .findFirst()
                if (category != null) {
                    // Notify only when finishedAt is 0, activatedAt is positive and the game has some
                    // progress.
                    val isGameStarted = category.finishedAt == 0L && category.activatedAt > 0L &&
                                        appDataModel.getGameProgress(gameCode).progress > 0
                    // For example, finishedAt 0, activatedAt 5 and progress 2 notify, while any
                    // nonzero finishedAt does not.
                    if (isGameStarted) {
                        notificationWrapper.showGameNotification(category.createGame(applicationContext, appDataModel))
                    }
                }
            }
        }
        // Outside the use block, so it runs after the Realm is closed, in every case.
        localNotificationsScheduler.scheduleGamesNotifications()
    }
}
