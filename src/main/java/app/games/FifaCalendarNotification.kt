/*
 * Football calendar variant of the seasonal notification. It schedules a daily 13:00 reminder and
 * posts a fixed title with one of three random bodies, which opens the main activity when tapped.
 * It also supplies the soccer tile bitmap and colours. It keeps the base defaults for the
 * secondary colour and the premium dialog, so the dialog configuration is null.
 */
package app.games

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obnenor.unicorn.R
import app.model.Category
import app.picture.PictureRepository
import java.util.Calendar

class FifaCalendarNotification(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {
    /**
     * Returns today at 13:00:00.000 local time, moved to the next day when that moment has already
     * passed. At 13:20 the result is 13:00 tomorrow.
     */
    override fun getNextTriggerTime(): Long {
        val current = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = current
        calendar.set(Calendar.HOUR_OF_DAY, 13)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (calendar.timeInMillis < current) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return calendar.timeInMillis
    }

    private fun pickRandomBody(): String {
        // Draws three equally likely values. A 1 or a 2 picks the matching body, and a 0 falls to
        // the else branch and picks body3.
        val randomCode = (0..2).random()
        return when (randomCode) {
            1 -> context.resources.getString(R.string.fifa_calendar_local_body1)
            2 -> context.resources.getString(R.string.fifa_calendar_local_body2)
            else -> context.resources.getString(R.string.fifa_calendar_local_body3)
        }
    }

    /**
     * The base class uses this as the request code of both PendingIntents.
     */
    override fun getNotificationId() = 912

    override fun getAlarmRequestCode() = 911

    override fun getBackgroundBitmap(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.soccer_tile_bg)
    }

    override fun getInactiveBackgroundBitmap(): Bitmap {
        return getBackgroundBitmap()
    }

    override fun getPrimaryColor(): Int {
        return ContextCompat.getColor(context, R.color.colorFifaCalendarActive)
    }

    override fun getInactiveColor(): Int {
        return ContextCompat.getColor(context, R.color.colorFifaCalendarInactive)
    }

    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentTitle(context.resources.getString(R.string.fifa_cal_title))
                .setContentText(this.pickRandomBody())
                .setAutoCancel(true)
                .setContentIntent(createContentIntent()).build()
    }

    /**
     * Uses the same colour resource as the primary colour.
     */
    override fun getAccentColor(): Int {
        return ContextCompat.getColor(context, R.color.colorFifaCalendarActive)
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.fifa_calendar_subtitle)
    }

    override fun getTitle2(): String {
        return context.getString(R.string.fifa_calendar_title)
    }
}
