/*
 * Christmas calendar variant of the seasonal notification. It schedules a daily 14:00 reminder and
 * posts one of two randomly chosen title and text pairs, which opens the main activity when
 * tapped. It also supplies the bitmaps and colour resources for the game's tile. Unlike the base
 * default of null, it returns a premium dialog configuration whose frame animation and countdown
 * are built from this game's assets and theme.
 */
package app.games

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import com.obnenor.unicorn.view.FramePlayer
import app.model.Category
import app.picture.PictureRepository
import java.util.Calendar

class ChristmasCalendarNotification(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseGameNotification(context, seasonGame, appDataModel) {
    /**
     * Returns today's 14:00:00.000 in the device's default time zone, or tomorrow's if that moment
     * has passed. Called at 15:30 it gives 14:00 the next day; at 09:00 it gives 14:00 today; at
     * exactly 14:00:00.000 the check is not strictly less, so it returns the current instant.
     */
    override fun getNextTriggerTime(): Long {
        val current = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = current
        calendar.set(Calendar.HOUR_OF_DAY, 14)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (calendar.timeInMillis < current) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return calendar.timeInMillis
    }

    private fun pickRandomTexts(): Pair<Int, Int> {
        // Draws 1 or 2 with equal odds. A 2 picks the second text pair, and a 1 falls to the else
        // branch and picks the first.
        val randomCode = (1..2).random()
        return when (randomCode) {
            2 -> Pair(R.string.xms_cal2_title, R.string.xms_cal2_desc)
            else -> Pair(R.string.xms_cal1_title, R.string.xms_cal1_desc)
        }
    }

    /**
     * The base class also uses this as the request code of both PendingIntents.
     */
    override fun getNotificationId() = 922

    override fun getAlarmRequestCode() = 921

    override fun getBackgroundBitmap(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.christmas_tile_bg)
    }

    override fun getInactiveBackgroundBitmap(): Bitmap {
        // Decodes the same drawable again, so the active and inactive tiles look identical.
        return getBackgroundBitmap()
    }

    override fun getPrimaryColor(): Int {
        return ContextCompat.getColor(context, R.color.colorCalendarChristmasTitleLive)
    }

    override fun getInactiveColor(): Int {
        return ContextCompat.getColor(context, R.color.colorCalendarChristmasTitleInactive)
    }

    /**
     * Texts are chosen anew on each call, so repeated builds can differ. Auto-cancel dismisses the
     * notification when its content intent is tapped.
     */
    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        val pair = this.pickRandomTexts()
        return builder
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentTitle(context.resources.getString(pair.first))
                .setContentText(context.resources.getString(pair.second))
                .setAutoCancel(true)
                .setContentIntent(createContentIntent()).build()
    }

    override fun getAccentColor(): Int {
        return ContextCompat.getColor(context, R.color.colorCalendarChristmasButtonText)
    }

    override fun getSecondaryColor(): Int {
        return ContextCompat.getColor(context, R.color.colorCalendarChristmasButtonText)
    }

    override fun getSubtitle(): String {
        return context.getString(R.string.xmas_calendar_subtitle)
    }

    override fun getTitle2(): String {
        return context.getString(R.string.xmas_calendar_title)
    }

    /**
     * Each call builds a new object, so the lazily created countdown is shared only by calls made
     * on the same returned filler.
     */
    override fun getPremiumDialogConfig(): GamePremiumDialog.ViewFiller? {
        return object : GamePremiumDialog.ViewFiller {

            /**
             * This is built on the first countdown() call and reused afterwards. game.theme must be
             * non-null by then, or the !! throws.
             */
            private val lazyCountdown: Lazy<GamePictureCountdown> = lazy { GamePictureCountdown(game.theme!!) }

            override fun getTitle(): Int {
                return R.string.xms_cal12_title
            }

            override fun textColor(): Int {
                return ContextCompat.getColor(context, R.color.colorCalendarChristmasButtonText)
            }

            override fun backgroundColor(): Int {
                return ContextCompat.getColor(context, R.color.colorCalendarChristmasTitleLive)
            }

            override fun closeButtonColor(): Int {
                return ContextCompat.getColor(context, R.color.colorQuizBodyText)
            }

            override fun timeAreaColor(): Int {
                return ContextCompat.getColor(context, R.color.colorQuizBodyBackground)
            }

            override fun buttonTextColor(): Int {
                return ContextCompat.getColor(context, R.color.colorCalendarChristmasButtonText)
            }

            override fun buttonColor(): Int {
                return ContextCompat.getColor(context, R.color.colorCalendarChristmasActionButton)
            }

            override fun timeLeftBackColor(): Int {
                return ContextCompat.getColor(context, R.color.colorCalendarChristmasTitleInactive)
            }

            override fun timeLeftBorderColor(): Int {
                return ContextCompat.getColor(context, R.color.colorQuizBodyBackground)
            }

            /**
             * Creates a new player on each call. The until ranges exclude their upper bound, so
             * the main frames are christmas_1 to christmas_6. The tail then gets christmas_idle_7
             * to christmas_idle_14, followed by christmas_3 to christmas_6, twelve frames in that
             * order.
             */
            override fun framePlayer(): FramePlayer {
                val player = FramePlayer(context, 120L)
                for (i in 1 until 7) {
                    player.addMainAsset("anim/xmass/christmas_$i.png")
                }
                for (i in 7 until 15) {
                    player.addTailAsset("anim/xmass/christmas_idle_$i.png")
                }
                for (i in 3 until 7) {
                    player.addTailAsset("anim/xmass/christmas_$i.png")
                }
                return player
            }

            override fun countdown(): GamePictureCountdown {
                return lazyCountdown.value
            }

            override fun timeAreaShadowColor(): Int {
                return ContextCompat.getColor(context, R.color.colorCalendarChristmasTitleLive)
            }
        }
    }
}
