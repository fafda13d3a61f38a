/*
 * Schedules local notification alarms through AlarmManager: two fixed daily reminders that each
 * start a service, and one reminder per active, unfinished season game at a time the game
 * supplies. scheduleAll runs the uncolored, rewarded and game steps in that order. The two fixed
 * PendingIntents are built lazily once per scheduler and reused. Both daily trigger times are
 * computed on one shared Calendar.
 */
package app.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import timber.log.Timber
import app.games.SeasonGamesInitializer
import app.model.RealmManager
import app.picture.PictureRepository
import com.obnenor.unicorn.service.NewRewordedArtService
import com.obnenor.unicorn.service.UncoloredArtService
import java.util.Calendar
import app.ui.scheduleNotificationAlarm

class NotificationScheduler(private val context: Context, private val appDataModel: PictureRepository) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * Shared by both trigger computations, each of which resets it to the current time first;
     * Calendar is not thread-safe, so those calls must not overlap across threads.
     */
    private val calendar = Calendar.getInstance()

    @get:JvmName("lazyUncoloredPendingIntent")
    private val uncoloredPendingIntent by lazy {
        val intent = Intent(context, UncoloredArtService::class.java)
        // Request code 100 differs from the rewarded intent's 101, so the two PendingIntents never
        // match each other; FLAG_CANCEL_CURRENT drops any earlier matching one before this is
        // created.
        PendingIntent.getService(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    @get:JvmName("lazyRewordedPendingIntent")
    private val rewordedPendingIntent by lazy {
        val intent = Intent(context, NewRewordedArtService::class.java)
        PendingIntent.getService(context, 101, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun scheduleAll() {
        Timber.d("scheduleAllNotifications")
        scheduleUncoloredNotification()
        scheduleRewardedNotification()
        scheduleGamesNotifications()
    }

    fun scheduleUncoloredNotification() {
        Timber.d("scheduleUncoloredNotification")
        alarmManager.scheduleNotificationAlarm(getUncoloredPendingIntent(), nextUncoloredTriggerMillis())
    }

    fun scheduleRewardedNotification() {
        Timber.d("scheduleRewardedNotification")
        alarmManager.scheduleNotificationAlarm(getRewordedPendingIntent(), nextRewardedTriggerMillis())
    }

    fun scheduleGamesNotifications() {
        Timber.d("scheduleGamesNotifications")

        // use closes the Realm once the loop ends, including when a game throws.
        RealmManager.realm.use { realm ->

            for (gc in SeasonGamesInitializer.findActiveGames(realm)) {
                // Games for which createGame returns null get no alarm.
                val game = gc.createGame(context, appDataModel)
                // Only games that have not been opened yet get a reminder
                if (game != null) {
                    if (game.game.finishedAt == 0L) {
                        val delay = game.getNextTriggerTime()
                        // A value of zero or less schedules nothing and is only logged; a positive
                        // value is passed on as the trigger time and logged divided by 1000.
                        if (delay > 0) {
                            alarmManager.scheduleNotificationAlarm(game.createServiceIntent(), delay)
                            Timber.d("scheduleGamesNotifications %s, %d", game.game.theme ?: "N/A", delay / 1000)
                        }
                        else {
                            Timber.d("scheduleGamesNotifications 0")
                        }
                    }

                }
            }
        }
    }

    private fun getUncoloredPendingIntent(): PendingIntent {
        return uncoloredPendingIntent
    }

    private fun getRewordedPendingIntent(): PendingIntent {
        return rewordedPendingIntent
    }

    // Next 17:20 local time, moved to tomorrow if that moment has already passed
    private fun nextUncoloredTriggerMillis(): Long {
        calendar.timeInMillis = System.currentTimeMillis()
        calendar[Calendar.HOUR_OF_DAY] = 17
        calendar[Calendar.MINUTE] = 20
        calendar[Calendar.SECOND] = 0

        // Example: at 18:05 the 17:20 slot today has passed, so the alarm moves to 17:20 tomorrow;
        // at 17:20:00 exactly it also moves, because of the <= check.
        if (calendar.timeInMillis <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1)

        return calendar.timeInMillis
    }

    // Next 20:40 local time, moved to tomorrow if that moment has already passed
    private fun nextRewardedTriggerMillis(): Long {
        calendar.timeInMillis = System.currentTimeMillis()
        calendar[Calendar.HOUR_OF_DAY] = 20
        calendar[Calendar.MINUTE] = 40
        calendar[Calendar.SECOND] = 0
        // Example: at 21:00 the trigger becomes 20:40 tomorrow; at 19:00 it stays 20:40 today.
        if (calendar.timeInMillis <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1)

        return calendar.timeInMillis
    }
}
