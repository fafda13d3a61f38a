/*
 * Cut the Rope theme for a seasonal game, with ids 918 and 917, a daily end time at 15:00 local
 * time, and no subtitle. Colors and the tile bitmap are read from resources on each access.
 * Notifications draw one of four title and text pairs at random, resolve them to strings before
 * building, and open the game through the base activity intent. The base class's null premium
 * dialog config is kept.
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
import java.util.Calendar

class CutTheRopeSeasonalGame(context: Context, game: app.model.Category, appDataModel: PictureRepository) : BaseSeasonalGame(context, game, appDataModel) {

    override val title2: String get() = context.getString(R.string.cuttherope_calendar_title)
    /**
     * Nullable here, while the Christmas theme always returns a string.
     */
    override val subtitle: String? get() = null

    override val primaryColor: Int get() = ContextCompat.getColor(context, R.color.cut_the_rope_primary)
    override val secondaryColor: Int get() = ContextCompat.getColor(context, R.color.cut_the_rope_secondary)
    override val tertiaryColor: Int get() = ContextCompat.getColor(context, R.color.cut_the_rope_secondary)
    override val textColor: Int get() = ContextCompat.getColor(context, R.color.cut_the_rope_text)
    /**
     * Also the request code for both PendingIntents built in BaseSeasonalGame.
     */
    override val gameId: Int get() = 918
    override val previousGameId: Int get() = 917

    override val tileBitmap: Bitmap get() = BitmapFactory.decodeResource(context.resources, R.drawable.ctr_tile_bg)

    override val previewBitmap: Bitmap get() = tileBitmap

    /**
     * Gives the next 15:00:00.000 local time. At 10:00 this is 15:00 today. At 18:00 it is 15:00
     * tomorrow, because today's time has passed and a day is added.
     */
    override val endTimeMillis: Long get() {
        val c = Calendar.getInstance()
        val timeInMillis = System.currentTimeMillis()
        c.timeInMillis = timeInMillis
        c[Calendar.HOUR_OF_DAY] = 15
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        if (c.timeInMillis < timeInMillis) {
            c.add(Calendar.DATE, 1)
        }
        return c.timeInMillis
    }

    private fun pickTitleStrings(): Pair<String, String> {
        // Values 0 to 3 are equally likely, so each pair comes up a quarter of the time, and 0
        // falls to the else branch and its ni strings.
        val v = (0..3).random()
        return when (v) {
            3 -> Pair(context.resources.getString(R.string.seasonal_cut_the_rope_ri1), context.resources.getString(R.string.seasonal_cut_the_rope_sub1))
            2 -> Pair(context.resources.getString(R.string.seasonal_cut_the_rope_ri2), context.resources.getString(R.string.seasonal_cut_the_rope_sub2))
            1 -> Pair(context.resources.getString(R.string.seasonal_cut_the_rope_ri3), context.resources.getString(R.string.seasonal_cut_the_rope_sub3))
            else -> Pair(context.resources.getString(R.string.seasonal_cut_the_rope_ni_title), context.resources.getString(R.string.seasonal_cut_the_rope_ni_sub))
        }
    }

    /**
     * Auto-cancel removes the notification on tap, and the content intent is the one-shot
     * MainActivity PendingIntent.
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        val strings = pickTitleStrings()
        return builder
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(strings.first)
            .setContentText(strings.second)
            .setAutoCancel(true)
            .setContentIntent(createActivityIntent())
        .build()
    }

}
