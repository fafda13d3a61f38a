/*
 * Schedules a PendingIntent as an exact RTC wakeup alarm and logs the target time as dd-MM-yyyy
 * HH:mm:ss; the log formatter is private to this file.
 */
package com.obnenor.unicorn.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import android.text.format.DateFormat
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

fun AlarmManager.scheduleExact(sender: PendingIntent, alarmTime: Long) {
    // Cancelling comes first, so a past alarmTime still removes any earlier alarm for this sender
    // and leaves none set.
    cancel(sender)
    if (alarmTime < System.currentTimeMillis()) {
        return
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, sender)
    } else {
        setExact(AlarmManager.RTC_WAKEUP, alarmTime, sender)
    }
    Timber.d("schedulePendingIntent $sender ${formatTimestamp(alarmTime)}")
}

private fun formatTimestamp(timestamp: Long): String {
    val calendar = Calendar.getInstance(Locale.ENGLISH)
    calendar.timeInMillis = timestamp
    return DateFormat.format("dd-MM-yyyy HH:mm:ss", calendar).toString()
}
