/*
 * Supplies the Halloween season event's colors, titles, bitmaps and notification, with a daily
 * trigger at the next local noon. Every value is read from context resources on each call, and the
 * notification uses fixed header and body strings. No premium dialog is configured for this event.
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
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import java.util.Calendar

class HalloweenSeasonEvent(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {
    override fun getBackgroundBitmap(): Bitmap {
        // decodeResource decodes a new Bitmap on every call.
        return BitmapFactory.decodeResource(context.resources, R.drawable.halloween_tile_bg)
    }

    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder
            .setSmallIcon(R.drawable.ic_stat_game_icon)
            .setContentTitle(context.resources.getString(R.string.notification_header_halloween))
            .setContentText(context.resources.getString(R.string.notification_body_halloween))
            .setAutoCancel(true)
            .setContentIntent(createContentIntent())
            .build()
    }

    override fun getPrimaryColor() : Int {
        return ContextCompat.getColor( context, R.color.season_modal_halloween_primary )
    }

    override fun getTitle2() : String {
        return context.getString(R.string.halloween_calendar_title)
    }

    override fun getAccentColor(): Int {
        return ContextCompat.getColor( context, R.color.season_modal_halloween_accent )
    }

    /**
     * Returns the next 12:00 local time. At 14:30 today's noon has passed, so a day is added and
     * tomorrow 12:00 is returned; at 09:00 today's 12:00 is returned. At exactly 12:00:00.000 the
     * time is not earlier than now, so now itself is returned.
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
        return ContextCompat.getColor( context, R.color.season_modal_halloween_secondary )
    }

    override fun getInactiveBackgroundBitmap(): Bitmap {
        // The inactive state reuses the active background.
        return getBackgroundBitmap()
    }

    override fun getInactiveColor(): Int {
        // Uses the same color resource as getAccentColor.
        return ContextCompat.getColor( context, R.color.season_modal_halloween_accent )
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.halloween_calendar_subtitle)
    }

    /**
     * Distinct from 914 and 910, the notification ids of the school and travel events.
     */
    override fun getNotificationId(): Int {
        return 916
    }

    /**
     * Distinct from 913 and 909 used by the other events, and from this event's notification id.
     */
    override fun getAlarmRequestCode(): Int {
        return 915
    }

    override fun getPremiumDialogConfig(): GamePremiumDialog.ViewFiller? {
        return null
    }
}
