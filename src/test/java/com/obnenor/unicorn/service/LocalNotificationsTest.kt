/*
 * Exercises the app's local reminders and pushes on a Robolectric device. Each test sets up a
 * state through AppDriver and triggers the path that schedules or posts. It then starts the
 * resulting alarms' and pushes' services by hand from their saved PendingIntents and checks the
 * posted notifications and where their taps lead. Alarms and notifications are read through the
 * shadows of the system services held in the fields, so no alarm fires on its own. setUp clears
 * the static work map before any test enqueues JobIntentService work.
 */
package com.obnenor.unicorn.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.Service
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import app.model.DrawingState
import app.model.RealmManager
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.waitUntil
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.ArtFragmentArgs
import com.obnenor.unicorn.activity.fragment.PremiumFragment
import com.obnenor.unicorn.activity.fragment.SeasonGameFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

/**
 * Leaving the app queues the local reminders (AppGoInBackService -> NotificationScheduler alarms);
 * an alarm's service posts on the app's channel, and the notification's tap opens what it names.
 * Pushes come in through UCFirebaseMessagingService.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LocalNotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        AppDriver.library()
        // JobIntentService keeps the JobScheduler of the first app it met: each test's app gets its own.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The user has coloured part of a picture: it is the one the reminder names. */
    private fun startAPicture(): Long = RealmManager.realm.use { realm ->
        // A library picture, not a season game's.
        val picture = realm.where(DrawingState::class.java).equalTo("isBuiltIn", true)
            .findAll().first { it.fetchSession() == null }
        // Realm accepts writes to a managed object only inside a transaction, so the start time is
        // set in one.
        realm.executeTransaction { picture.updateStartDrawing(System.currentTimeMillis()) }
        // This id is later compared with the navigation argument the reminder's tap produces.
        picture.readPixelId()
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given service class, or
     * null when none is queued; nothingIsPostedBeforeConsent polls for that null to end.
     */
    private fun alarmFor(service: Class<out Service>) =
        alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.component?.className == service.name }

    /**
     * Runs the service as a start would: onCreate, then onStartCommand with flags 0 and start id
     * 1. The default intent is a bare explicit one, with none of an alarm's extras.
     */
    private fun start(service: Class<out Service>, intent: Intent = Intent(app, service)) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1)
    }

    /** The user leaves the app: MainActivity.onPause queues AppGoInBackService, whose work then runs. */
    private fun leaveTheApp() {
        // Pausing the resumed activity is what queues the job. single() fails if no job, or more
        // than one, was queued.
        AppDriver.controller.pause()
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.single()
        assertEquals(AppGoInBackService::class.java.name, job.service.className)
        // The job's work, as JobScheduler would run it.
        val worker = Robolectric.buildService(AppGoInBackService::class.java).create().get()
        // onHandleWork is protected, so it is reached by reflection, and the work runs with an
        // empty Intent.
        AppGoInBackService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(worker, Intent())
        // Resuming brings the activity back to the front for the steps that follow.
        AppDriver.controller.resume()
    }

    @Test
    fun leavingTheAppQueuesTheReminderWhoseTapReopensTheUnfinishedPicture() {
        AppDriver.home()
        val pictureId = startAPicture()
        leaveTheApp()

        // Next 17:20, within a day.
        val alarm = alarmFor(UncoloredArtService::class.java)!!
        // Calendar.getInstance uses the JVM's default time zone, so the hour and minute are read
        // in that zone.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(17 to 20, at[Calendar.HOUR_OF_DAY] to at[Calendar.MINUTE])
        // The range 1..86_400_000 ms means strictly after now and at most 24 hours ahead. For
        // example, leaving at 18:00 gives 17:20 the next day, 23h20m later.
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in 1..86_400_000L)

        start(UncoloredArtService::class.java, shadowOf(alarm.operation).savedIntent)
        // The evening one shows the next premium picture to unlock for free.
        start(NewRewordedArtService::class.java, shadowOf(alarmFor(NewRewordedArtService::class.java)!!.operation).savedIntent)
        // The count is polled until both notifications are posted rather than read right after the
        // starts.
        assertTrue(waitUntil { notifications.size() == 2 })
        // The two are told apart by contentView: the daily one has a custom view and the reminder
        // has none. Each side must hold exactly one notification.
        val (reminder, daily) = notifications.allNotifications.partition { it.contentView == null }.let { it.first.single() to it.second.single() }
        assertEquals("daily_art_local", shadowOf(daily.contentIntent).savedIntent.getStringExtra("notif_extra_value"))
        assertEquals(app.getString(R.string.fb_chanel), reminder.channelId)
        assertEquals(app.getString(R.string.last_uncolored_art_local_title), reminder.extras.getString(NotificationCompat.EXTRA_TITLE))

        // The tap is replayed as a new intent delivered to the running activity.
        val activity = AppDriver.controller.newIntent(shadowOf(reminder.contentIntent).savedIntent).get()
        // The destination is reached only after further looper work, so the looper is stepped
        // until the line screen is current.
        assertTrue(AppDriver.stepUntil { activity.at() == R.id.lineFragment })
        // The tap is counted.
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { it.msg == "reportEvent Deep Link {Source=last_uncolored_art_local}" })
        // The screen must open the picture begun in startAPicture, not some other picture.
        assertEquals(pictureId, ArtFragmentArgs.fromBundle(activity.getNav().currentBackStackEntry!!.arguments!!).pictureId)
    }

    @Test
    fun theSchedulingServiceRunsInTheForegroundOnTheAppsChannel() {
        // Creating the service is enough to put it in the foreground; lastForegroundNotification
        // is the notification it last passed to startForeground.
        val service = Robolectric.buildService(SchedulerService::class.java).create().get()
        val shown = shadowOf(service).lastForegroundNotification
        assertNotNull(shown.channelId)
        // The channel must exist in NotificationManager, because a notification posted to an
        // unknown channel is dropped on Android 8 and later.
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(shown.channelId))
    }

    @Test
    fun aPushLeavesTheEveningPicturesTapWorking() {
        AppDriver.home()
        // No picture is begun here, so only the evening picture's alarm is used.
        leaveTheApp()
        start(NewRewordedArtService::class.java, shadowOf(alarmFor(NewRewordedArtService::class.java)!!.operation).savedIntent)
        assertTrue(waitUntil { notifications.size() == 1 })
        val daily = notifications.allNotifications.single()
        // The push opens the daily picture too, through the same request code.
        start(UCFirebaseMessagingService::class.java, Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.title", "New pictures"))
        // The push adds a second notification rather than replacing the first.
        assertEquals(2, notifications.size())
        // A tap on the evening one: a cancelled intent throws.
        daily.contentIntent.send()
    }

    @Test
    fun aSeasonGameWithProgressIsRemindedAndItsTapOpensTheGame() {
        AppDriver.home()
        // The user has finished one picture of an active game.
        val code = RealmManager.realm.use { realm ->
            val picture = realm.where(DrawingState::class.java).findAll()
                .first { it.fetchSession()?.fetchSeasonGame()?.let { game -> game.finishedAt == 0L && game.activatedAt > 0L } == true }
            realm.executeTransaction { picture.updateComplete(true) }
            // The game's theme is its code, which the alarm carries as EXTRAS_GAME_CODE.
            picture.fetchSession()!!.fetchSeasonGame()!!.theme!!
        }
        leaveTheApp()
        // Alarms are matched on the game code extra rather than on the service class, so this
        // game's reminder is picked even if others are queued.
        val alarm = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.getStringExtra("EXTRAS_GAME_CODE") == code }

        start(GameNotificationService::class.java, shadowOf(alarm.operation).savedIntent)
        assertTrue(waitUntil { notifications.size() == 1 })
        val activity = AppDriver.controller.newIntent(shadowOf(notifications.allNotifications.single().contentIntent).savedIntent).get()
        // R.id.seasonGameFragment is the action that leads to the game's screen.
        assertTrue(AppDriver.stepUntil { activity.at() == R.id.seasonHostFragment })
        // The game code in the back stack entry's arguments ties the opened screen to this game.
        assertEquals(code, SeasonGameFragmentArgs.fromBundle(activity.getNav().currentBackStackEntry!!.arguments!!).gameCode)
    }

    @Test
    fun leavingTheFirstSubscriptionScreenLeavesAComeBackReminder() {
        val activity = AppDriver.home()
        // The subscription screen follows the slides.
        assertTrue(waitUntil { activity.supportFragmentManager.fragments.any { it is PremiumFragment } })
        // userLeaving triggers onUserLeaveHint, as pressing Home does. The reminder is then
        // checked with no alarm or service started in between.
        AppDriver.controller.userLeaving()
        // Idling the looper lets the posting finish before the notifications are read.
        AppDriver.idle()
        val reminder = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.local_come_back_title), reminder.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("come_back", shadowOf(reminder.contentIntent).savedIntent.getStringExtra("notif_extra_value"))
    }

    @Test
    fun nothingIsPostedBeforeConsent() {
        // launch leaves the consent screen up, and btnAccept is never clicked in this test.
        AppDriver.launch()
        startAPicture()
        // Started with a plain intent, not an alarm's.
        start(UncoloredArtService::class.java)
        // The service queues the next reminder once it is done.
        assertTrue(waitUntil { alarmFor(UncoloredArtService::class.java) != null })
        // Waiting for the next alarm first means the service has finished, so zero posted shows
        // the notification was held back, not still pending.
        assertEquals(0, notifications.size())
    }

    @Test
    fun pushesAreAllowedOnceConsentIsGiven() {
        val activity = AppDriver.launch()
        // Consent is seen only through the OneSignal tag's log messages, which are read afresh on
        // each call.
        val oneSignal = { ShadowLog.getLogsForTag("OneSignal").map { it.msg } }
        assertTrue("setRequiresUserPrivacyConsent true" in oneSignal())
        assertTrue("provideUserConsent true" !in oneSignal())
        activity.findViewById<View>(R.id.btnAccept).performClick()
        AppDriver.idle()
        assertTrue("provideUserConsent true" in oneSignal())
    }

    @Test
    fun aPushIsShownOnlyWithANotificationPart() {
        AppDriver.home()
        val push = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("promo", "spring")
        start(UCFirebaseMessagingService::class.java, push)
        // A push with data extras but no gcm.notification keys posts nothing.
        assertEquals(0, notifications.size())

        // putExtra adds to the same Intent, so the second push carries both promo and a title.
        start(UCFirebaseMessagingService::class.java, push.putExtra("gcm.notification.title", "New pictures"))
        val shown = notifications.allNotifications.single()
        assertEquals("New pictures", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The push's data extras are copied onto the notification's extras.
        assertEquals("spring", shown.extras.getString("promo"))
        // Its tap carries the same daily_art_local name as the evening notification.
        assertEquals("daily_art_local", shadowOf(shown.contentIntent).savedIntent.getStringExtra("notif_extra_value"))
    }
}
