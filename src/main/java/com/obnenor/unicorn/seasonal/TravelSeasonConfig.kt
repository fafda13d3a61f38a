/*
 * Travel theme for the seasonal game: ids 910 and 909, travel colours and strings, the tile_bg
 * drawable as both tile and preview, a fixed notification, and a deadline at the next local noon.
 * Every value is a getter, so resources are read again on each access.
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

class TravelSeasonConfig(context: Context, seasonGame: Category, appDataModel: PictureRepository) : BaseSeasonalGame(context, seasonGame, appDataModel) {
  override val gameId: Int
    get() = 910

  override val previousGameId: Int
    get() = 909

  override val tileBitmap: Bitmap
    get() = BitmapFactory.decodeResource(context.resources, R.drawable.tile_bg)

  override fun buildNotification(builder: NotificationCompat.Builder): Notification {
    // setAutoCancel(true) makes a tap both open the intent from createActivityIntent and remove
    // the notification.
    return builder.setSmallIcon(R.drawable.ic_daily_riddle_24)
      .setContentTitle(context.resources.getString(R.string.daily_riddle_notification_title_travel))
      .setContentText(context.resources.getString(R.string.daily_riddle_notification_subtitle_travel))
      .setAutoCancel(true)
      .setContentIntent(createActivityIntent())
      .build()
  }

  override val primaryColor: Int
    get() = ContextCompat.getColor(context, R.color.daily_riddle_travel_primary)
  override val title2: String
    get() = context.getString(R.string.game_travel_title_unicorn)
  /**
   * secondaryColor and textColor read the same colour resource.
   */
  override val secondaryColor: Int
    get() = ContextCompat.getColor(context, R.color.daily_riddle_travel_secondary)
  override val endTimeMillis: Long
    get() {
      val now = System.currentTimeMillis()
      // At 07:10 the result is 12:00 today. At 12:00:01 noon has already passed, so one day is
      // added and the result is 12:00 tomorrow.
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
    get() = ContextCompat.getColor(context, R.color.daily_riddle_travel_tertiary)

  /**
   * Same getter as tileBitmap, so each read decodes the drawable again.
   */
  override val previewBitmap: Bitmap
    get() = tileBitmap
  override val textColor: Int
    get() = ContextCompat.getColor(context, R.color.daily_riddle_travel_secondary)
  override val subtitle: String
    get() = context.getString(R.string.game_travel_subtitle_unicorn)

}
