/*
 * Schedules a wake-up alarm for a PendingIntent at a wall-clock time, replacing any alarm already
 * set for it. Times in the past are logged in readable form instead of being scheduled.
 */
package app.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import android.text.format.DateFormat
import androidx.core.app.AlarmManagerCompat
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

fun AlarmManager.scheduleNotificationAlarm(sender: PendingIntent, timeStamp: Long) {
    // The alarm is cancelled before the time check, so a past timestamp still clears any earlier
    // alarm for this PendingIntent.
    cancel(sender)
    if (timeStamp < System.currentTimeMillis()) {
        Timber.i("Can't schedule notification for paste time: ${timeStamp.formatTimeStamp()}")
        return
    }
    try {
        // From Android 12 an inexact while-idle alarm is set, so delivery may come later than
        // timeStamp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManagerCompat.setAndAllowWhileIdle(
                this,
                AlarmManager.RTC_WAKEUP,
                timeStamp,
                sender
            )
        } else {
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                this,
                AlarmManager.RTC_WAKEUP,
                timeStamp,
                sender
            )
        }
    } catch (e: Exception) {
        // Scheduling failures are logged and swallowed, so the caller never sees an exception.
        Timber.e(e, "Exception scheduling notification")
    }
}

/**
 * Uses the device time zone; Locale.ENGLISH only affects the calendar rules.
 */
private fun Long.formatTimeStamp(): String {
    val c = Calendar.getInstance(Locale.ENGLISH)
    c.timeInMillis = this
    return DateFormat.format(
        "dd-MM-yyyy HH:mm:ss",
        c
    ).toString()
}
