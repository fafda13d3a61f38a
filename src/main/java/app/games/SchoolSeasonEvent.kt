/*
 * Supplies the school season event's resources and a daily notification whose body is picked at
 * random from six strings. The trigger time is the next 13:00 local time, but only when the game's
 * theme has pictures. If that theme has none it returns 0L, and with no theme the check is
 * skipped.
 */
package app.games

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.model.Category
import app.model.RealmManager
import app.picture.PictureRepository
import com.obnenor.unicorn.R
import java.util.Calendar

class SchoolSeasonEvent(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {

    private fun getRandomBodyText(): String {
        // (0..5).random() yields 0 to 5 inclusive. Values 1 to 5 map to bodies one to five and 0
        // falls to else, giving body six, so each text has a one-in-six chance.
        return when ((0..5).random()) {
            1 -> context.resources.getString(R.string.school_calendar_local_body1)
            2 -> context.resources.getString(R.string.school_calendar_local_body2)
            3 -> context.resources.getString(R.string.school_calendar_local_body3)
            4 -> context.resources.getString(R.string.school_calendar_local_body4)
            5 -> context.resources.getString(R.string.school_calendar_local_body5)
            else -> context.resources.getString(R.string.school_calendar_local_body6)
        }
    }

    override fun getBackgroundBitmap(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.tile_bg_1)
    }

    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder
            .setSmallIcon(R.drawable.ic_stat_game_icon)
            .setContentTitle(context.resources.getString(R.string.school_calendar_title))
            .setContentText(getRandomBodyText())
            .setAutoCancel(true)
            .setContentIntent(createContentIntent())
            .build()
    }

    override fun getPrimaryColor() : Int {
        return ContextCompat.getColor( context, R.color.season_modal_school_primary )
    }

    override fun getTitle2() : String {
        return context.getString(R.string.school_calendar_title)
    }

    override fun getAccentColor(): Int {
        return ContextCompat.getColor( context, R.color.season_modal_school_accent )
    }

    override fun getNextTriggerTime(): Long {
        game.theme?.let { theme ->
            RealmManager.realm.use {
                val hasPictures = PictureRepository.getGamePictures(it, theme).size > 0

                // Nothing to schedule when the theme has no pictures
                if (!hasPictures) {
                    return 0L
                }
            }
        }

        val currentTimeMillis = System.currentTimeMillis()
        // At 15:00 today's 13:00 has passed, so tomorrow 13:00 is returned; at 10:00 today's 13:00
        // is returned.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = currentTimeMillis
            set(Calendar.HOUR_OF_DAY, 13)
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

    override fun getInactiveBackgroundBitmap(): Bitmap {
        // Unlike the Halloween and travel events, the inactive state has its own bitmap.
        return BitmapFactory.decodeResource(context.resources, R.drawable.tile_bg_1_unactive)
    }

    override fun getInactiveColor(): Int {
        // Uses the same color resource as getAccentColor.
        return ContextCompat.getColor( context, R.color.season_modal_school_accent )
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.school_calendar_subtitle)
    }

    override fun getNotificationId(): Int {
        // 914 and 913 differ from the ids used by the Halloween and travel events.
        return 914
    }

    override fun getAlarmRequestCode(): Int {
        return 913
    }
}
