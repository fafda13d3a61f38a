/*
 * Supplies BaseGameNotification with this game's colors, calendar title and subtitle, tile
 * bitmaps, ids, a daily 12:00 trigger and a premium-dialog configuration, and builds its
 * notification. The title and text come from one of three resource-id pairs drawn at random; they
 * are turned into strings only when the notification is built.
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
import com.obnenor.unicorn.view.FramePlayer
import java.util.Calendar

class DinoNotifier(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {

    private fun pickRandomTitlePair(): Pair<Int, Int> {
        // The range 1..3 includes both ends, so each pair has a one-in-three chance; 1 lands in
        // the else branch and picks the first pair.
        return when((1..3).random()){
            2 -> Pair(R.string.dino_title_2, R.string.dino_description_2)
            3 -> Pair(R.string.dino_title_3, R.string.dino_description_3)
            else -> Pair(R.string.dino_title_1, R.string.dino_description_1)
        }
    }

    override fun getPrimaryColor(): Int {
        return ContextCompat.getColor(context, R.color.dino_primary)
    }

    override fun getSecondaryColor(): Int {
        return ContextCompat.getColor(context, R.color.dino_primary)
    }

    override fun getAccentColor(): Int {
        return ContextCompat.getColor(context, R.color.dino_inactive)
    }

    override fun getInactiveColor(): Int {
        return ContextCompat.getColor(context, R.color.dino_inactive)
    }

    override fun getTitle2(): String {
        return context.getString(R.string.dinosaur_calendar_title)
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.dinosaur_calendar_subtitle)
    }

    override fun getNotificationId(): Int = 920

    override fun getAlarmRequestCode(): Int = 919

    /**
     * Returns the next noon in the default time zone: at 09:00 it gives noon today, and at 13:00
     * noon tomorrow. A call at exactly 12:00:00.000 returns the current time.
     */
    override fun getNextTriggerTime(): Long {
        val current = System.currentTimeMillis()
        val calendar = Calendar.getInstance().apply {
            timeInMillis = current
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if(calendar.timeInMillis < current)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    /**
     * Each call builds a new ViewFiller, and every color is looked up from resources each time its
     * method is called.
     */
    override fun getPremiumDialogConfig(): GamePremiumDialog.ViewFiller? = object: GamePremiumDialog.ViewFiller{
            // The countdown is created once per filler, on first use, from game.theme. The !!
            // throws if theme is null, so game.theme must be set; initGame sets it when a game is
            // first stored.
            private val countdown by lazy { GamePictureCountdown(game.theme!!) }
            override fun getTitle(): Int = R.string.dino_premium_title
            override fun backgroundColor(): Int = ContextCompat.getColor(context, R.color.dino_pane_bg)
            override fun textColor(): Int = ContextCompat.getColor(context, R.color.game_countdown_main)
            override fun closeButtonColor(): Int = ContextCompat.getColor(context, R.color.dtn)
            override fun buttonColor(): Int = ContextCompat.getColor(context, R.color.dino_footer_bg)
            override fun timeAreaShadowColor(): Int = ContextCompat.getColor(context, R.color.game_countdown_main)
            override fun timeAreaColor(): Int = ContextCompat.getColor(context, R.color.dtn)
            override fun timeLeftBorderColor(): Int = ContextCompat.getColor(context, R.color.dino_countdown)
            override fun timeLeftBackColor(): Int = ContextCompat.getColor(context, R.color.game_countdown_background)
            override fun buttonTextColor(): Int = ContextCompat.getColor(context, R.color.game_premium_cta)
            // Creates a new FramePlayer on each call and adds frames dinos_1.png through
            // dinos_7.png in order, since 1 until 8 excludes 8.
            override fun framePlayer(): FramePlayer = FramePlayer(context, 120).apply {
                for (i in 1 until 8) {
                    this.addMainAsset("anim/dinos_animation/dinos_$i" + ".png")
                }

            }
            // Returns the same lazily built countdown on every call, so the dialog sees one
            // instance per filler.
            override fun countdown(): GamePictureCountdown = countdown

        }

    override fun getBackgroundBitmap(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.dino_tile_bg)
    }

    /**
     * Decodes the same drawable again, so inactive and active tiles look the same.
     */
    override fun getInactiveBackgroundBitmap(): Bitmap {
        return getBackgroundBitmap()
    }

    /**
     * Draws a new pair on each call and turns both resource ids into strings. Auto-cancel
     * dismisses the notification when it is tapped.
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        val titlePair = pickRandomTitlePair()
        return builder
            .setSmallIcon(R.drawable.icon_status_bar)
            .setContentTitle(context.resources.getString(titlePair.first))
            .setContentText(context.resources.getString(titlePair.second))
            .setAutoCancel(true)
            .setContentIntent(createContentIntent())
            .build()
    }

}
