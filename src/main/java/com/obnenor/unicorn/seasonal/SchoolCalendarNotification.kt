/*
 * Supplies a seasonal game's colours, tile and preview bitmaps, ids, title strings and end time,
 * and builds its notification. Reading the end time opens a Realm through RealmManager only when
 * game.theme is non-null. Building the notification picks one of six body strings at random on
 * each call.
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
import com.obnenor.unicorn.model2.RealmManager
import java.util.Calendar

class SchoolCalendarNotification(
    context: Context,
    seasonGame: Category,
    appDataModel: PictureRepository
) : BaseSeasonalGame(context, seasonGame, appDataModel) {

    override val primaryColor: Int
        get() = ContextCompat.getColor(context, R.color.calendar_primary)
    override val secondaryColor: Int
        get() = ContextCompat.getColor(context, R.color.calendar_secondary)
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.calendar_secondary)

    // 0 while the game's category has no pictures, otherwise the next 13:00
    override val endTimeMillis: Long
        get() {
            val key = game.theme
            // With a null theme the picture check is skipped and the next 13:00 is returned.
            if (key != null) {
                // use closes the Realm even when the early return of 0 leaves from inside the
                // lambda.
                RealmManager.realm.use { realm ->
                    if (PictureRepository.getGamePictures(realm, key).size == 0) return 0L
                }
            }
            val currentTimeMillis = System.currentTimeMillis()
            // Calendar.getInstance uses the device's default time zone, so 13:00 is local time.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentTimeMillis
            calendar.set(Calendar.HOUR_OF_DAY, 13)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // At 09:30 the result is today's 13:00, and at 14:00 one day is added to give
            // tomorrow's 13:00. At exactly 13:00:00.000 the values are equal and today is kept.
            if (calendar.timeInMillis < currentTimeMillis) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            return calendar.timeInMillis
        }

    /**
     * Each read decodes a new bitmap from the resource.
     */
    override val tileBitmap: Bitmap
        get() = BitmapFactory.decodeResource(context.resources, R.drawable.tile_bg_1)

    override val previousGameId: Int
        get() = 913

    override val previewBitmap: Bitmap
        get() = BitmapFactory.decodeResource(context.resources, R.drawable.tile_bg_1_unactive)

    override val gameId: Int
        get() = 914
    override val title2: String
        get() = context.getString(R.string.school_calendar_title)
    override val subtitle: String
        get() = context.getString(R.string.school_calendar_subtitle)

    /**
     * setAutoCancel makes a tap on the notification dismiss it while the content intent opens the
     * activity.
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder.setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.resources.getString(R.string.school_calendar_title))
            .setContentText(randomBodyText())
            .setAutoCancel(true)
            .setContentIntent(createActivityIntent())
            .build()
    }

    private fun randomBodyText(): String {
        // (0..5).random() gives 0 to 5 inclusive, and 0 falls to the else branch, so each of the
        // six bodies has a 1 in 6 chance.
        return when ((0..5).random()) {
            1 -> context.resources.getString(R.string.school_calendar_local_body1)
            2 -> context.resources.getString(R.string.school_calendar_local_body2)
            3 -> context.resources.getString(R.string.school_calendar_local_body3)
            4 -> context.resources.getString(R.string.school_calendar_local_body4)
            5 -> context.resources.getString(R.string.school_calendar_local_body5)
            else -> context.resources.getString(R.string.school_calendar_local_body6)
        }
    }
}
