/*
 * Gives the Halloween seasonal game its ids, colours, strings and tile bitmap on top of
 * BaseSeasonalGame, with one fixed notification text and a deadline at the next local noon. It
 * offers no premium dialog. Each getter rereads resources, or decodes the bitmap again, on every
 * access.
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

class HalloweenSeasonConfig(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseSeasonalGame(context, seasonGame, appDataModel) {
  override val gameId: Int
    get() = 916

  override val previousGameId: Int
    get() = 915

  override val tileBitmap: Bitmap
    get() = BitmapFactory.decodeResource(context.resources, R.drawable.halloween_tile_bg)

  /**
   * Returns null, so this theme supplies no premium dialog filler.
   */
  override fun getPremiumDialogConfig() = null

  override fun buildNotification(builder: NotificationCompat.Builder): Notification {
    // Unlike the dinosaur theme, the title and text here are the same fixed pair every time.
    return builder.setSmallIcon(R.drawable.ic_daily_riddle_24)
      .setContentTitle(context.resources.getString(R.string.daily_riddle_notification_title_halloween))
      .setContentText(context.resources.getString(R.string.daily_riddle_notification_subtitle_halloween))
      .setAutoCancel(true)
      .setContentIntent(createActivityIntent())
      .build()
  }

  override val primaryColor: Int
    get() = ContextCompat.getColor(context, R.color.daily_riddle_halloween_primary)
  override val title2: String
    get() = context.getString(R.string.halloween_calendar_title)
  override val secondaryColor: Int
    get() = ContextCompat.getColor(context, R.color.daily_riddle_halloween_secondary)
  override val endTimeMillis: Long
    get() {
      val now = System.currentTimeMillis()
      // In the default time zone this moves now to 12:00 of the same day. If that moment has
      // already passed, as at 18:45, one day is added, so the result is not earlier than now.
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
    get() = ContextCompat.getColor(context, R.color.daily_riddle_halloween_orange)

  override val previewBitmap: Bitmap
    get() = tileBitmap
  override val textColor: Int
    get() = ContextCompat.getColor(context, R.color.daily_riddle_halloween_secondary)
  override val subtitle: String
    get() = context.getString(R.string.halloween_calendar_subtitle)

}
