package com.obnenor.unicorn.seasonal

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import com.obnenor.unicorn.data.PictureRepository
import java.util.Calendar

/**
 * Christmas theme: the tertiary color reuses the secondary color, and the premium dialog is
 * configured below.
 */
class ChristmasSeasonalGame(context: Context, game: app.model.Category, appDataModel: PictureRepository) : BaseSeasonalGame(context, game, appDataModel) {

    override fun getTitle(): String = context.getString(R.string.xmas_calendar_title)
    override fun getSubtitle(): String = context.getString(R.string.xmas_calendar_subtitle)

    override fun getPrimaryColor(): Int = ContextCompat.getColor(context, R.color.christmas_primary)
    override fun getSecondaryColor(): Int = ContextCompat.getColor(context, R.color.christmas_secondary)
    override fun getTertiaryColor(): Int = ContextCompat.getColor(context, R.color.christmas_secondary)
    override fun getTextColor(): Int = ContextCompat.getColor(context, R.color.christmas_text)
    /**
     * Also used as the PendingIntent request code in createActivityIntent and createServiceIntent.
     */
    override fun getGameId(): Int = 922
    override fun getFirstGameId(): Int = 921

    override fun getTileBitmap(): Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.christmas_tile_bg)

    /**
     * Decodes the resource again on every call; no bitmap is shared with getTileBitmap.
     */
    override fun getPreviewBitmap(): Bitmap = getTileBitmap()

    /**
     * Returns the next 14:00 in local time. At 09:00 it gives 14:00 today; at 15:30 it gives 14:00
     * tomorrow. At exactly 14:00:00.000 the value is not in the past, so now is returned.
     */
    override fun getEndTimeMillis(): Long {
        val c = Calendar.getInstance()
        val timeInMillis = System.currentTimeMillis()
        c.timeInMillis = timeInMillis
        c[Calendar.HOUR_OF_DAY] = 14
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        if (c.timeInMillis < timeInMillis) {
            c.add(Calendar.DATE, 1)
        }
        return c.timeInMillis
    }

    private fun pickTitleIds(): Pair<Int, Int> {
        // The range is inclusive, so each title pair has a 50% chance.
        val v = (1..2).random()
        return if (v == 2)
            Pair(R.string.seasonal_christmas_ri_title, R.string.seasonal_christmas_ri_sub)
        else
            Pair(R.string.seasonal_christmas_i_title, R.string.seasonal_christmas_i_sub)
    }

    /**
     * A new title pair is picked on every call. Tapping the notification dismisses it and opens
     * MainActivity through a one-shot intent.
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        val ids = pickTitleIds()
        return builder
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(context.resources.getString(ids.first))
            .setContentText(context.resources.getString(ids.second))
            .setAutoCancel(true)
            .setContentIntent(createActivityIntent())
        .build()
    }

    override fun getPremiumDialogConfig(): GamePremiumDialog.Filler {
        return object : GamePremiumDialog.Filler {
            /**
             * Created on the first getCountDown call and reused after that. Throws at that point
             * if game.key is null.
             */
            private val countDown by lazy { PictureCountdown(game.key!!) }

            override fun getTimeAreaColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_secondary)
            }

            override fun getTimeAreaShadowColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_primary)
            }

            override fun getTitle(): Int {
                return R.string.game_over_christmas_title
            }

            override fun getFilterColor(): Int {
                return ContextCompat.getColor(context, R.color.seasonal_premium_filter_color)
            }

            override fun getTextColor(): Int {
                return ContextCompat.getColor(context, R.color.seasonal_premium_text_color)
            }

            override fun getBorderColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_secondary)
            }

            override fun getButtonColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_button_color)
            }

            override fun getBackColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_text)
            }

            override fun getButtonTextColor(): Int {
                return ContextCompat.getColor(context, R.color.seasonal_premium_text_color)
            }

            override fun getImageLoader(): com.obnenor.unicorn.view.FramePlayer {
                // Plays intro frames 1–6 once, then loops 12 frames: idle 7–14 followed by intro
                // frames 3–6.
                val fp = com.obnenor.unicorn.view.FramePlayer(context, 120)
                for (i in 1..6) {
                    fp.addIntroAsset("anim/xmass/christmas_$i.png")
                }
                for (i in 7..14) {
                    fp.addLoopAsset("anim/xmass/christmas_idle_$i.png")
                }
                // The loop ends on frames 3–6 after the idle frames.
                for (i in 3..6) {
                    fp.addLoopAsset("anim/xmass/christmas_$i.png")
                }
                return fp
            }

            override fun getCountDown(): PictureCountdown {
                return countDown
            }

            override fun getBackgroundColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_primary)
            }
        }
    }

}
