/*
 * Provides the shared parts of a seasonal game notification. It turns two rendered tiles into
 * unfiltered drawables for the game's list item, builds the activity and service PendingIntents
 * that carry the game's theme, and reads the game's progress from the repository. Subclasses
 * supply the schedule, ids, colours and notification content. The notification id a subclass
 * returns doubles here as the PendingIntent request code.
 */
package app.games

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import com.obnenor.unicorn.service.GameNotificationService
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import app.model.Category
import com.obnenor.unicorn.data.GameProgress
import app.picture.PictureRepository
import game.pixels.GameViewItemBackgrounds
import tile.TileRenderer

abstract class BaseGameNotification(
        protected val context: Context,
        val game: Category,
        private val appDataModel: PictureRepository) : SeasonEvent {

    private var shown: Boolean = false

    open val isShown: Boolean
        get() = shown

    /**
     * Emits once both tiles are rendered and fails if either tile Single fails. Bitmap filtering
     * is switched off so the pixel art stays sharp-edged when scaled instead of being smoothed.
     */
    fun generateViewPictures(): Single<GameViewItemBackgrounds> {
        val renderer = TileRenderer
        // tile 1 is the available background, tile 2 the unavailable one
        return Single.zip(
                renderer.createTile(this, 1).map { pixels ->
                    BitmapDrawable(context.resources, pixels).apply { paint.isFilterBitmap = false }
                },
                renderer.createTile(this, 2).map { pixels ->
                    BitmapDrawable(context.resources, pixels).apply { paint.isFilterBitmap = false }
                },
                BiFunction<BitmapDrawable, BitmapDrawable, GameViewItemBackgrounds> { availableBg, unavailableBg ->
                    GameViewItemBackgrounds(availableBg, unavailableBg)
                }
        )
    }

    /**
     * The theme is stored under two extra keys. FLAG_CANCEL_CURRENT drops an earlier matching
     * PendingIntent with the same request code, so the returned one carries the theme current at
     * this call.
     */
    fun createContentIntent(): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("EXTRAS_GAME_CODE", game.theme)
        intent.putExtra("notif_extra_value", game.theme)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
    }

    fun createServiceIntent(): PendingIntent {
        val intent = Intent(context, GameNotificationService::class.java)
        intent.putExtra("EXTRAS_GAME_CODE", game.theme)
        return PendingIntent.getService(context, getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
    }

    fun getGameSettings(): GameProgress {
        return appDataModel.getGameProgress(game.theme)
    }

    /**
     * Defaults to zero for games without a secondary colour; ChristmasCalendarNotification
     * overrides it.
     */
    override fun getSecondaryColor(): Int {
        return 0
    }

    open fun getPremiumDialogConfig(): GamePremiumDialog.ViewFiller? {
        return null
    }
}
