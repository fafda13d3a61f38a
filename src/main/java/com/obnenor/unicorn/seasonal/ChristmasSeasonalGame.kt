/*
 * Christmas theme for a seasonal game, with every string, color and bitmap read from resources on
 * each access. It fixes ids 922 and 921 and puts the daily end time at 14:00 local time.
 * Notifications pick one of two title and subtitle pairs at random and open MainActivity through
 * the base activity intent. The premium dialog gets a filler that supplies Christmas colors, a
 * frame animation built from asset PNGs, and a countdown for the game's theme.
 */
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
import app.games.GamePictureCountdown
import java.util.Calendar

class ChristmasSeasonalGame(context: Context, game: app.model.Category, appDataModel: PictureRepository) : BaseSeasonalGame(context, game, appDataModel) {

    override val title2: String get() = context.getString(R.string.xmas_calendar_title)
    override val subtitle: String get() = context.getString(R.string.xmas_calendar_subtitle)

    override val primaryColor: Int get() = ContextCompat.getColor(context, R.color.christmas_primary)
    override val secondaryColor: Int get() = ContextCompat.getColor(context, R.color.christmas_secondary)
    /**
     * Overrides the base default of 0 and reuses the secondary color.
     */
    override val tertiaryColor: Int get() = ContextCompat.getColor(context, R.color.christmas_secondary)
    override val textColor: Int get() = ContextCompat.getColor(context, R.color.christmas_text)
    /**
     * Also the request code for both PendingIntents built in BaseSeasonalGame.
     */
    override val gameId: Int get() = 922
    override val previousGameId: Int get() = 921

    /**
     * Decoded again on every read, and previewBitmap gets a fresh decode too because it delegates
     * here.
     */
    override val tileBitmap: Bitmap get() = BitmapFactory.decodeResource(context.resources, R.drawable.christmas_tile_bg)

    override val previewBitmap: Bitmap get() = tileBitmap

    /**
     * Gives the next 14:00:00.000 local time. At 09:30 this is 14:00 today. At 16:00 today's 14:00
     * has already passed, so a day is added and the result is 14:00 tomorrow. At exactly
     * 14:00:00.000 the times are equal, so the result is now.
     */
    override val endTimeMillis: Long get() {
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
        // The range is inclusive, so each pair has an even chance: 2 picks the ri strings and 1
        // picks the i strings.
        val v = (1..2).random()
        return if (v == 2)
            Pair(R.string.seasonal_christmas_ri_title, R.string.seasonal_christmas_ri_sub)
        else
            Pair(R.string.seasonal_christmas_i_title, R.string.seasonal_christmas_i_sub)
    }

    /**
     * Auto-cancel removes the notification once it is tapped, and the tap opens the game through
     * the one-shot activity intent.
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

    /**
     * Each call makes a new filler object, so every filler has its own lazily built countdown.
     */
    override fun getPremiumDialogConfig(): GamePremiumDialog.ViewFiller {
        return object : GamePremiumDialog.ViewFiller {
            /**
             * Created on the first countdown call and reused after that. Throws at that point
             * if game.theme is null.
             */
            private val countDown by lazy { GamePictureCountdown(game.theme!!) }

            override fun timeAreaColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_secondary)
            }

            override fun timeAreaShadowColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_primary)
            }

            override fun getTitle(): Int {
                return R.string.game_over_christmas_title
            }

            override fun closeButtonColor(): Int {
                return ContextCompat.getColor(context, R.color.seasonal_premium_filter_color)
            }

            override fun textColor(): Int {
                return ContextCompat.getColor(context, R.color.seasonal_premium_text_color)
            }

            override fun timeLeftBorderColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_secondary)
            }

            override fun buttonColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_button_color)
            }

            override fun timeLeftBackColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_text)
            }

            override fun buttonTextColor(): Int {
                return ContextCompat.getColor(context, R.color.seasonal_premium_text_color)
            }

            override fun framePlayer(): com.obnenor.unicorn.view.FramePlayer {
                val fp = com.obnenor.unicorn.view.FramePlayer(context, 120)
                // The main sequence is frames 1 to 6. The tail sequence is idle frames 7 to 14 and
                // then main frames 3 to 6 again, 12 tail assets in all.
                for (i in 1..6) {
                    fp.addMainAsset("anim/xmass/christmas_$i.png")
                }
                for (i in 7..14) {
                    fp.addTailAsset("anim/xmass/christmas_idle_$i.png")
                }
                for (i in 3..6) {
                    fp.addTailAsset("anim/xmass/christmas_$i.png")
                }
                return fp
            }

            /**
             * Returns the same instance on every call for this filler.
             */
            override fun countdown(): GamePictureCountdown {
                return countDown
            }

            override fun backgroundColor(): Int {
                return ContextCompat.getColor(context, R.color.christmas_primary)
            }
        }
    }

}
