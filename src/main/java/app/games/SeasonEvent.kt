/*
 * Contract for a seasonal event. It covers how the event's notification is built and identified,
 * its colors, titles and bitmaps for active and inactive states, and when it next fires.
 */
package app.games

import android.app.Notification
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat

interface SeasonEvent {

    fun buildNotification(builder: NotificationCompat.Builder): Notification

    fun getNotificationId(): Int

    fun getPrimaryColor(): Int

    fun getTitle2(): String

    fun getAccentColor(): Int

    fun getNextTriggerTime(): Long

    fun getSecondaryColor() : Int

    fun getBackgroundBitmap(): Bitmap

    fun getInactiveBackgroundBitmap(): Bitmap

    fun getInactiveColor(): Int

    fun getSubtitle() : String?

    fun getAlarmRequestCode() : Int
}
