/*
 * Supplies the dinosaur look of a seasonal game to BaseSeasonalGame: fixed game ids, colours and
 * strings from resources, a tile bitmap, a notification whose text is picked at random, a deadline
 * at the next local noon, and the premium dialog's filler. Every property is a getter, so each
 * read goes back to resources, and tileBitmap decodes a fresh Bitmap on each access.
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
import app.model.Category
import com.obnenor.unicorn.view.FramePlayer
import app.games.GamePictureCountdown
import java.util.Calendar

class DinoSeasonConfig(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseSeasonalGame(context, seasonGame, appDataModel) {

  override val gameId: Int
    get() = 920

  override val previousGameId: Int
    get() = 919

  override val tileBitmap: Bitmap
    get() = BitmapFactory.decodeResource(context.resources, R.drawable.dino_tile_bg)

  override fun buildNotification(builder: NotificationCompat.Builder): Notification {
    // One random roll picks both strings, so the title and the text always come from the same
    // numbered set.
    val texts = pickRandomTexts()

    return builder.setSmallIcon(R.drawable.ic_daily_riddle_24)
      .setContentTitle(context.resources.getString(texts.first))
      .setContentText(context.resources.getString(texts.second))
      .setAutoCancel(true)
      .setContentIntent(createActivityIntent())
      .build()
  }

  private fun pickRandomTexts(): Pair<Int, Int> {
    // Each value from 1 to 3 is equally likely, and 1 falls to the else branch, so sets 2, 3 and 4
    // each come up about one time in three.
    val roll = (1..3).random()
    return when (roll) {
      2 -> Pair(R.string.daily_riddle_notification_title_3, R.string.daily_riddle_notification_subtitle_3)
      3 -> Pair(R.string.daily_riddle_notification_title_4, R.string.daily_riddle_notification_subtitle_4)
      else -> Pair(R.string.daily_riddle_notification_title_2, R.string.daily_riddle_notification_subtitle_2)
    }
  }

  override val primaryColor: Int
    get() = ContextCompat.getColor(context, R.color.dino_primary)
  override val title2: String
    get() = context.getString(R.string.dinosaur_calendar_title)
  override val secondaryColor: Int
    get() = ContextCompat.getColor(context, R.color.dino_primary)
  override val endTimeMillis: Long
    get() {
      val now = System.currentTimeMillis()
      // Uses the device's default time zone. At 09:30 this gives 12:00 today. At 15:00 noon has
      // passed, so a day is added and the result is 12:00 tomorrow. At exactly 12:00:00.000 the
      // time is not earlier than now, so it is returned unchanged.
      val tomorrow = Calendar.getInstance()
      tomorrow.timeInMillis = now
      tomorrow.set(Calendar.HOUR_OF_DAY, 12)
      tomorrow.set(Calendar.MINUTE, 0)
      tomorrow.set(Calendar.SECOND, 0)
      tomorrow.set(Calendar.MILLISECOND, 0)
      if (tomorrow.timeInMillis < now) {
        tomorrow.add(Calendar.DATE, 1)
      }
      return tomorrow.timeInMillis
    }
  override val tertiaryColor: Int
    get() = ContextCompat.getColor(context, R.color.dino_secondary)

  /**
   * Reads tileBitmap, so the preview is a second decode of the same drawable, not the same Bitmap
   * object.
   */
  override val previewBitmap: Bitmap
    get() = tileBitmap
  override val textColor: Int
    get() = ContextCompat.getColor(context, R.color.dino_secondary)
  override val subtitle: String
    get() = context.getString(R.string.dinosaur_calendar_subtitle)

  /**
   * Each call returns a new filler object with its own lazily built countdown, so two fillers
   * never share one countdown.
   */
  override fun getPremiumDialogConfig() = object : GamePremiumDialog.ViewFiller {
    // The countdown is built only when countdown() is first called, and that opens a Realm. game.theme
    // must be non-null by then or this throws.
    private val countdownLazy = lazy { GamePictureCountdown(game.theme!!) }
    override fun countdown(): GamePictureCountdown = countdownLazy.value
    override fun timeLeftBorderColor(): Int
      = ContextCompat.getColor(context, R.color.dino_border)
    override fun backgroundColor(): Int
      = ContextCompat.getColor(context, R.color.dino_light)
    override fun buttonColor(): Int
      = ContextCompat.getColor(context, R.color.dark)
    override fun textColor(): Int
      = ContextCompat.getColor(context, R.color.dark_half)
    override fun closeButtonColor(): Int
      = ContextCompat.getColor(context, R.color.dino_tertiary)
    override fun buttonTextColor(): Int
      = ContextCompat.getColor(context, R.color.dino_accent)
    override fun timeAreaColor(): Int
      = ContextCompat.getColor(context, R.color.dino_tertiary)
    override fun timeAreaShadowColor(): Int
      = ContextCompat.getColor(context, R.color.dark_half)
    override fun framePlayer(): FramePlayer
      = FramePlayer(context, 120).apply {
        for (i in 1..7) {
          addMainAsset("anim/dinos_animation/dinos_$i.png")
        }
      }
    override fun getTitle(): Int
      = R.string.seasonal_banner_subtitle_dino
    override fun timeLeftBackColor(): Int
      = ContextCompat.getColor(context, R.color.dino_dark)
  }
}
