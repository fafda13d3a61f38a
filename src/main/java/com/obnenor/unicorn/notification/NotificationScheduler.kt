/*
 * Schedules exact alarms that start services: UncoloredArtService at the next 17:20,
 * NewRewordedArtService at the next 20:40, and one service intent per active, unfinished season
 * game at its end time. scheduleAll runs these in that order, and each can also be called alone.
 * Both clock times are computed on one shared Calendar, which is reset to now before each use.
 */
package com.obnenor.unicorn.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.helpers.scheduleExact
import com.obnenor.unicorn.model2.RealmManager
import com.obnenor.unicorn.seasonal.SeasonGameManager
import com.obnenor.unicorn.service.NewRewordedArtService
import com.obnenor.unicorn.service.UncoloredArtService
import java.util.Calendar
import timber.log.Timber

class NotificationScheduler constructor(
    private val context: Context,
    private val appDataModel: PictureRepository
) {

    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Default-time-zone Calendar that nextUncoloredTime and nextRewardedTime both overwrite, so it
     * holds no meaningful value between calls.
     */
    private val calendar = Calendar.getInstance()

    fun scheduleAll() {
        Timber.d("scheduleAllNotifications")
        scheduleUncolored()
        scheduleRewarded()
        scheduleGames()
    }

    fun scheduleUncolored() {
        Timber.d("scheduleUncoloredNotification")
        alarmManager.scheduleExact(uncoloredPendingIntent, nextUncoloredTime())
    }

    fun scheduleRewarded() {
        Timber.d("scheduleRewardedNotification")
        alarmManager.scheduleExact(rewardedPendingIntent, nextRewardedTime())
    }

    fun scheduleGames() {
        Timber.d("scheduleGamesNotifications")
        // Keeps active games whose createScreen returns non-null and whose finishedAt is 0; use
        // closes the realm when the block ends, even on an exception.
        RealmManager.realm.use { realm ->
            SeasonGameManager.findActiveGames(realm)
                .mapNotNull { game -> game.createScreen(context, appDataModel) }
                .filter { game -> game.game.finishedAt == 0L }
                .forEach { game ->
                    val time = game.endTimeMillis
                    // Only games that build a screen and have opened equal to 0 get here; a
                    // non-positive time sets no alarm.
                    if (time > 0) {
                        alarmManager.scheduleExact(game.createServiceIntent(), time)
                        // Logs the theme, or N/A when it is null, and the time in whole seconds,
                        // e.g. 90500 ms logs as 90.
                        Timber.d(
                            "scheduleGamesNotifications %s, %d",
                            game.game.theme ?: "N/A",
                            time / 1000
                        )
                    } else {
                        Timber.d("scheduleGamesNotifications 0")
                    }
                }
        }
    }

    /**
     * Gives the next 17:20:00 in epoch millis. At 09:00 that is today; at 18:00 it is already
     * past, so one day is added. Milliseconds keep the current value.
     */
    private fun nextUncoloredTime(): Long {
        // check if it's later than 17:20 today
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, 17)
        calendar.set(Calendar.MINUTE, 20)
        calendar.set(Calendar.SECOND, 0)
        // Because the check is <=, a call at the exact instant also moves to the next day; adding
        // DAY_OF_MONTH rolls over month ends.
        if (calendar.timeInMillis <= System.currentTimeMillis())
        //it was later set next day +1
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    /**
     * Same steps for 20:40:00: at 20:41 this yields 20:40 tomorrow.
     */
    private fun nextRewardedTime(): Long {
        // check if it's later than 20:40 today
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, 20)
        calendar.set(Calendar.MINUTE, 40)
        calendar.set(Calendar.SECOND, 0)
        if (calendar.timeInMillis <= System.currentTimeMillis())
        //it was later set next day +1
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    /**
     * Built once during construction, with distinct request codes 100 and 101 and separate service
     * classes.
     */
    private val uncoloredPendingIntent =
        PendingIntent.getService(
            context,
            100,
            Intent(context, UncoloredArtService::class.java),
            0
        )
    private val rewardedPendingIntent =
        PendingIntent.getService(
            context,
            101,
            Intent(context, NewRewordedArtService::class.java),
            0
        )
}
