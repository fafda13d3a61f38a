/*
 * A football seasonal entry built on BaseSeasonalGame that supplies the base class's notification,
 * tile bitmap, strings, colors, ids and daily end time. buildNotification fills the builder it is
 * given with a fixed title, one of three random bodies and the intent from createActivityIntent,
 * with auto-cancel on. None of the getters cache anything, so every read decodes resources,
 * resolves colors or reads the clock again.
 */
package com.obnenor.unicorn.seasonal

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obnenor.unicorn.R
import com.obnenor.unicorn.data.PictureRepository
import app.model.Category
import java.util.Calendar

class FifaCalendarNotification(
    context: Context,
    seasonGame: Category,
    appDataModel: PictureRepository
) : BaseSeasonalGame(context, seasonGame, appDataModel) {
    /**
     * Builds notification
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder
            .setSmallIcon(R.drawable.icon_push_bell)
            .setContentTitle(context.resources.getString(R.string.push_notifications_football_title))
            .setContentText(randomBody)
            .setAutoCancel(true)
            .setContentIntent(createActivityIntent())
            .build()
    }

    /**
     * Game tile bitmap
     */
    override val tileBitmap: Bitmap get() {
        // A new bitmap is decoded on every read, and previewBitmap reuses this getter, so each
        // preview read decodes the resource again.
        return BitmapFactory.decodeResource(context.resources, R.drawable.soccer_tile_bg)
    }

    /**
     * Short text description
     */
    override val subtitle: String get() {
        return context.getString(R.string.fifa_calendar_subtitle)
    }

    /**
     * Title of the game
     */
    override val title2: String
        get() = context.getString(R.string.fifa_calendar_title)

    /**
     * Game id
     */
    override val gameId: Int get() {
        // Fixed id, kept next to previousGameId, which returns 911.
        return 912
    }

    /**
     * Id of the previous game
     */
    override val previousGameId: Int
        get() = 911

    /**
     * Main color of the game
     */
    override val primaryColor: Int
        get() = ContextCompat.getColor(context, R.color.season_item_club)

    /**
     * Secondary color of the game
     */
    override val secondaryColor: Int
        get() = ContextCompat.getColor(context, R.color.season_item_club)

    /**
     * Text color
     */
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.white)

    /**
     * Game end time in millis: the next 13:00, today or tomorrow
     */
    override val endTimeMillis: Long
        get() {
            // The clock is read once so that the calendar's start and the later comparison use the
            // same instant.
            val currentTimeMillis = System.currentTimeMillis()
            return Calendar.getInstance().apply {
                timeInMillis = currentTimeMillis
                set(Calendar.HOUR_OF_DAY, 13)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)

                // The calendar uses the default time zone. At 14:30, 13:00 today is already past,
                // so a day is added and the result is 13:00 tomorrow. At 09:00 it stays at 13:00
                // today. At exactly 13:00:00.000 the value is not earlier, so the current instant
                // is returned.
                if (this.timeInMillis < currentTimeMillis) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }.timeInMillis
        }

    override val previewBitmap: Bitmap
        get() = tileBitmap

    private val randomBody: String
        /**
         * The range 0..2 yields 0, 1 or 2 with equal chance, and 0 falls to the else branch, so
         * each of the three bodies has a one-in-three chance. The choice is made again on every
         * read.
         */
        private get() = when ((0..2).random()){
            1 -> context.resources.getString(R.string.fifa_calendar_local_body1)
            2 -> context.resources.getString(R.string.fifa_calendar_local_body2)
            else -> context.resources.getString(R.string.fifa_calendar_local_body3)
        }
}
