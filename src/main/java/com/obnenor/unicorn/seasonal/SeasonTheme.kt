/*
 * Declares what a seasonal theme exposes: game ids, colours, titles, bitmaps, an end time and a
 * notification builder, with only subtitle allowed to be null.
 */
package com.obnenor.unicorn.seasonal

import android.app.Notification
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat

interface SeasonTheme {
  val gameId: Int
  val previousGameId: Int
  val primaryColor: Int
  val title2: String
  val secondaryColor: Int
  val endTimeMillis: Long
  val tileBitmap: Bitmap
  fun buildNotification(builder: NotificationCompat.Builder): Notification
  val tertiaryColor: Int
  val previewBitmap: Bitmap
  val textColor: Int

  val subtitle: String?

}
