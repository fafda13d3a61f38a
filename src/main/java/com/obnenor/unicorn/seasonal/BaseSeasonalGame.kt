/*
 * Base class for seasonal game themes that wraps one Category and the picture repository, leaving
 * the theme members (ids, colors, bitmaps, texts) to subclasses. It looks up the game's progress
 * through the repository, builds the pair of tile drawables, and makes the PendingIntents used by
 * notifications. gameId serves as the request code for both PendingIntents.
 */
package com.obnenor.unicorn.seasonal

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import com.obnenor.unicorn.data.GameProgress
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.model.GameViewItemBackgrounds
import com.obnenor.unicorn.ui.tile.TileRenderer
import com.obnenor.unicorn.service.GameNotificationService
import io.reactivex.Single

abstract class BaseSeasonalGame(
    protected val context: Context,
    val game: app.model.Category,
    private val appDataModel: PictureRepository
) : SeasonTheme {

    /**
     * Asked from the repository on every read, keyed by game.theme, so it reflects the stored
     * state at that moment.
     */
    val gameState: GameProgress get() = appDataModel.getCompletionStats(game.theme)

    // Дефолтный третичный цвет — 0
    override val tertiaryColor: Int get() = 0

    // Дефолтное premium-диалог конфигурирование — null
    open fun getPremiumDialogConfig(): GamePremiumDialog.ViewFiller? = null

    /**
     * Renders tile variants 1 and 2 and pairs them as available and unavailable; Single.zip emits
     * once both succeed and errors if either one fails.
     */
    fun loadStateDrawables(): Single<GameViewItemBackgrounds> =
        Single.zip(
            TileRenderer.createTile(this, 1).map { toAvailableDrawable(it) },
            TileRenderer.createTile(this, 2).map { toUnavailableDrawable(it) },
            { a, b -> createDrawablePair(a, b) }
        )

    /**
     * Turning filtering off keeps tile pixels hard-edged when the drawable is scaled instead of
     * blurring them.
     */
    private fun toAvailableDrawable(it: Bitmap) = BitmapDrawable(context.resources, it).apply {
        paint.isFilterBitmap = false
    }

    private fun toUnavailableDrawable(it: Bitmap) = BitmapDrawable(context.resources, it).apply {
        paint.isFilterBitmap = false
    }

    private fun createDrawablePair(ba: BitmapDrawable, bu: BitmapDrawable) =
        GameViewItemBackgrounds(ba, bu)

    /**
     * The game code goes under two extra keys. FLAG_ONE_SHOT lets this PendingIntent fire only
     * once.
     */
    fun createActivityIntent(): PendingIntent {
        return PendingIntent.getActivity(
            context,
            gameId,
            Intent(context, MainActivity::class.java).apply {
                putExtra("EXTRAS_GAME_CODE", game.theme)
                putExtra("notif_extra_value", game.theme)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Shares the gameId request code with the activity intent but targets a service component, so
     * the two remain separate PendingIntents.
     */
    fun createServiceIntent(): PendingIntent {
        val intent = Intent(context, GameNotificationService::class.java).apply {
            putExtra("EXTRAS_GAME_CODE", game.theme)
        }
        return PendingIntent.getService(
            context,
            gameId,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }
}
