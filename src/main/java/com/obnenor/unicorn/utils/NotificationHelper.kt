/*
 * Builds the app's local and push notifications and posts them on one channel, which the
 * constructor registers on API 26 and above. Builders use the same string resource as that
 * channel's id. Each show method goes through notify, which posts only when the GDPR manager
 * reports consent. The fixed ids 960 to 963 mean that a new notification of the same kind replaces
 * the one already shown.
 */
package com.obnenor.unicorn.utils

import timber.log.Timber
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.gdpr.GdprManager
import app.games.BaseGameNotification
import com.obnenor.advertizer.R
import com.obnenor.unicorn.activity.MainActivity
import com.google.firebase.messaging.RemoteMessage

class NotificationHelper(
        private val context: Context,
        private val rxPreferences: AppPreferences,
        private val gdpr: GdprManager
) {

    /**
     * Kotlin runs property initialisers and init blocks in source order, so this must stay above
     * init, which uses it.
     */
    private val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // R.string.unicorn
        val name = context.resources.getString(2131953191)
        val descriptionText = context.resources.getString(2131953191)
        // Channels exist only from API 26; on older versions no channel is created and the
        // builders' channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // High importance allows heads-up display; once the channel exists, creating it again
            // cannot change its importance.
            val channel = NotificationChannel(context.resources.getString(2131952028), name, importance)
            channel.description = descriptionText
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The custom RemoteViews replace the standard title and text, so none are set here.
     */
    private fun buildCustomNotification(customLayout: RemoteViews, intent: PendingIntent): Notification {
        return createBuilder()
                .setSmallIcon(2131231172)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setCustomContentView(customLayout)
                .build()
    }

    /**
     * Without consent the notification is built but dropped, and only the debug log shows its id.
     */
    private fun notify(id: Int, notification: Notification) {
        Timber.d("doNotify $id")
        if (gdpr.isGranted()) {
            notificationManager?.notify(id, notification)
        }
    }

    /**
     * Used by the remote-message, custom-layout and game notifications; the come-back and
     * last-uncolored ones build an equivalent Builder inline.
     */
    private fun createBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, context.resources.getString(2131952028))
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from outside any activity
     * context; no picture id is attached.
     */
    private fun createDailyArtIntent(): PendingIntent {
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.putExtra("notif_extra_value", "daily_art_local")
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request codes 999, 998 and 1000 differ so these intents never replace each other.
        // FLAG_UPDATE_CURRENT keeps an earlier intent with the same code valid for the
        // notification that holds it. FLAG_IMMUTABLE is required from API 31.
        return PendingIntent.getActivity(context, 999, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createLastUncoloredIntent(pictureId: Long): PendingIntent {
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.putExtra("pic_id", pictureId)
        notificationIntent.putExtra("notif_extra_value", "last_uncolored_art_local")
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_CANCEL_CURRENT discards any earlier intent under code 998, so the tap always
        // carries the latest pic_id.
        return PendingIntent.getActivity(context, 998, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createComeBackIntent(): PendingIntent {
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.putExtra("notif_extra_value", "come_back")
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, 1000, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun showComeBackNotification() {
        val mainActivityIntent = createComeBackIntent()
        val builder: NotificationCompat.Builder = androidx.core.app.NotificationCompat.Builder(context, context.resources.getString(2131952028))
                .setSmallIcon(2131231172)
                .setContentTitle(context.resources.getString(2131952349))
                .setContentText(context.resources.getString(2131952346))
                .setAutoCancel(true)
                .setContentIntent(mainActivityIntent)
        val notification = builder.build()
        notify(960, notification)
    }

    fun showRemoteMessage(message: RemoteMessage) {
        // Only messages with a notification payload are shown; data-only messages do nothing here.
        message.notification?.let {
            Timber.d("sendNotification %s", it.toString())
            val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val dailyArtIntent = createDailyArtIntent()

            val builder: NotificationCompat.Builder = createBuilder()
                    .setSmallIcon(2131231172)
                    .setContentTitle(it.title)
                    .setContentText(it.body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(dailyArtIntent)

            // Copies the data payload into the notification's extras as strings: for example, data
            // {pic: "5"} becomes an extra named pic with the value "5". An empty map sets no
            // extras.
            if (!message.getData().isEmpty()) {
                val extras = Bundle()
                for ((key, value) in message.getData()) {
                    extras.putString(key, value)
                }
                builder.setExtras(extras)
            }

            val notification = builder.build()
            notify(963, notification)
        }
    }

    fun showGameNotification(game: BaseGameNotification?) {
        // Does nothing for a null game or a premium user; the game object chooses both the id and
        // the content, using the shared builder.
        if (game != null && !rxPreferences.isPremiumUnlocked) {
            val builder = createBuilder()
            notify(game.getNotificationId(), game.buildNotification(builder))
        }
    }

    fun showBigPictureNotification(bitmapImage: Bitmap) {

        // Fills the custom layout with two strings and the given bitmap; the package name here
        // must be the one that holds the layout resource.
        val builder = RemoteViews("com.obnenor.unicorn", 2131558709).apply {
            setTextViewText(R.id.title, context.getString(2131951911))
            setTextViewText(R.id.text, context.getString(2131951910))
            setImageViewBitmap(R.id.imageView, bitmapImage)
        }

        // Uses request code 999 again, shared with any daily-art intent already posted.
        notify(961, buildCustomNotification(builder, createDailyArtIntent()))
    }

    /**
     * A newer call replaces both the notification under id 962 and the intent it opens.
     */
    fun showLastUncoloredNotification(id: Long) {
        val mainActivityIntent = createLastUncoloredIntent(id)

        val builder: NotificationCompat.Builder = androidx.core.app.NotificationCompat.Builder(context, context.resources.getString(2131952028))
                .setSmallIcon(2131231172)
                .setContentTitle(context.resources.getString(2131952187))
                .setContentText(context.resources.getString(2131952186))
                .setAutoCancel(true)
                .setContentIntent(mainActivityIntent)

        val notification = builder.build()
        notify(962, notification)
    }

}
