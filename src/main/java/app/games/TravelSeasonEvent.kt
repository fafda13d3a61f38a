/*
 * Supplies the travel season event's colors, titles, bitmaps and notification, firing daily at the
 * next local noon. Values are read from context resources on each call, and the notification uses
 * fixed header and body strings.
 */
package app.games

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.model.Category
import app.picture.PictureRepository
import com.obnenor.unicorn.R
import java.util.Calendar

class TravelSeasonEvent(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {

    override fun getBackgroundBitmap(): Bitmap {
        // A new Bitmap is decoded on every call.
        return BitmapFactory.decodeResource(context.resources, R.drawable.tile_bg)
    }

    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder
            .setSmallIcon(R.drawable.ic_stat_game_icon)
            .setContentTitle(context.resources.getString(R.string.notification_header_travel))
            .setContentText(context.resources.getString(R.string.notification_body_travel))
            .setAutoCancel(true)
            .setContentIntent(createContentIntent())
            .build()
    }

    override fun getPrimaryColor() : Int {
        return ContextCompat.getColor( context, R.color.season_modal_travel_primary )
    }

    override fun getTitle2() : String {
        return context.getString(R.string.game_travel_title_unicorn)
    }

    override fun getAccentColor(): Int {
        return ContextCompat.getColor( context, R.color.season_modal_travel_accent )
    }

    /**
     * Next 12:00 local time. At 18:45 today's noon has passed, so a day is added and tomorrow
     * 12:00 is returned; before noon, today's 12:00 is returned.
     */
    override fun getNextTriggerTime(): Long {
        val currentTimeMillis = System.currentTimeMillis()
        val calendar = Calendar.getInstance().apply {
            timeInMillis = currentTimeMillis
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // If next time occur is in past, then add a day
        if (calendar.timeInMillis < currentTimeMillis) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return calendar.timeInMillis
    }

    override fun getSecondaryColor(): Int {
        return ContextCompat.getColor( context, R.color.season_modal_travel_secondary )
    }

    override fun getInactiveBackgroundBitmap(): Bitmap {
        // The inactive state reuses the active background.
        return getBackgroundBitmap()
    }

    override fun getInactiveColor(): Int {
        // Uses the same color resource as getAccentColor.
        return ContextCompat.getColor( context, R.color.season_modal_travel_accent )
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.game_travel_subtitle_unicorn)
    }

    /**
     * Travel uses 910 for the notification and 909 for the alarm, apart from the Halloween and
     * school values.
     */
    override fun getNotificationId(): Int {
        return 910
    }

    override fun getAlarmRequestCode(): Int {
        return 909
    }
}
