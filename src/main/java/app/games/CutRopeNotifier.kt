/*
 * Supplies BaseGameNotification with this game's colors, calendar title, tile bitmaps,
 * notification and alarm ids, and a daily 15:00 trigger time. It also builds the notification that
 * gets posted, whose title and text are one of four string-resource pairs picked at random.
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

class CutRopeNotifier(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {

    private fun pickRandomTitlePair(): Pair<String, String> {
        // The range 0..3 includes both ends, so each of the four pairs has a one-in-four chance; 0
        // falls through to the default pair.
        return when ((0..3).random()) {
            1 -> Pair(context.resources.getString(R.string.cut_the_rope_title_1), context.resources.getString(R.string.cut_the_rope_description_1))
            2 -> Pair(context.resources.getString(R.string.cut_the_rope_title_2), context.resources.getString(R.string.cut_the_rope_description_2))
            3 -> Pair(context.resources.getString(R.string.cut_the_rope_title_3), context.resources.getString(R.string.cut_the_rope_description_3))
            else -> Pair(context.resources.getString(R.string.cut_the_rope_default_title), context.resources.getString(R.string.cut_the_rope_default_description))
        }
    }

    override fun getPrimaryColor(): Int {
        return ContextCompat.getColor(context, R.color.cut_the_rope_primary)
    }

    override fun getSecondaryColor(): Int {
        return ContextCompat.getColor(context, R.color.cut_the_rope_secondary)
    }

    override fun getAccentColor(): Int {
        return ContextCompat.getColor(context, R.color.cut_the_rope_secondary)
    }

    override fun getInactiveColor(): Int {
        return ContextCompat.getColor(context, R.color.cut_the_rope_inactive)
    }

    override fun getTitle2(): String {
        return context.getString(R.string.cuttherope_calendar_title)
    }

    override val isShown: Boolean = true

    override fun getSubtitle(): String? = null

    override fun getNotificationId(): Int = 918

    override fun getAlarmRequestCode(): Int = 917

    /**
     * Returns the next 15:00 in the default time zone: at 10:00 it gives 15:00 today, and at 16:30
     * it gives 15:00 tomorrow.
     */
    override fun getNextTriggerTime(): Long {
        val current = System.currentTimeMillis()
        val calendar = Calendar.getInstance().apply {
            timeInMillis = current
            set(Calendar.HOUR_OF_DAY, 15)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The check is strictly less-than, so a call at exactly 15:00:00.000 returns the current
        // time rather than the next day.
        if(calendar.timeInMillis < current)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    override fun getBackgroundBitmap(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.ctr_tile_bg)
    }

    /**
     * Decodes the same drawable again, so inactive and active tiles look the same.
     */
    override fun getInactiveBackgroundBitmap(): Bitmap {
        return getBackgroundBitmap()
    }

    /**
     * A fresh random pair is drawn on each call. Auto-cancel dismisses the notification when it is
     * tapped, and the tap opens the intent from createContentIntent.
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        val titlePair = pickRandomTitlePair()
        return builder
            .setSmallIcon(R.drawable.icon_status_bar)
            .setContentTitle(titlePair.first)
            .setContentText(titlePair.second)
            .setAutoCancel(true)
            .setContentIntent(createContentIntent())
            .build()
    }

}
