/*
 * Posts three kinds of notification: a forwarded Firebase message, a daily-art reminder and a
 * last-uncolored-picture reminder. Each uses the channel named by R.string.fb_chanel and the
 * status icon, and is cancelled when tapped. The NotificationManager is looked up once in the
 * constructor and shared by all three show methods. Each show method builds its content, attaches
 * a PendingIntent from one of the two private factories, and posts under its own fixed id. Each of
 * those intents opens MainActivity with a notif_extra_value extra. Only the remote notification
 * sets a sound, and only it takes its text from the message rather than from string resources.
 */
package com.obnenor.unicorn.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import c.a.a_2;

public class NotificationHelper {

    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationHelper(Context context){
        this.context = context;
        // Fetched once here. If it is null, every show method still builds its notification but
        // never posts it.
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * PendingIntents that differ only in extras are treated as equal, so distinct request codes
     * (999, 998) keep the daily and last-art intents separate.
     */
    private PendingIntent createDailyArtIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("notif_extra_value", "daily_art_local");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT makes a repeat call with request code 999 reuse the existing
        // PendingIntent and replace its extras with these.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * pic_id is passed so MainActivity can open that picture. The notif_extra_value tells it which
     * notification was tapped.
     */
    private PendingIntent createLastArtIntent(long picId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pic_id", picId);
        intent.putExtra("notif_extra_value", "last_uncolored_art_local");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this intent be sent only once. With FLAG_UPDATE_CURRENT, a later call
        // with another picId overwrites pic_id in the PendingIntent already held by an earlier
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 998, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


    /**
     * Remote notifications reuse the daily-art intent, so tapping one opens MainActivity with
     * "daily_art_local".
     */
    public void showRemoteNotification(RemoteMessage.Notification remoteNotification){
        // The whole notification's toString is logged before anything is built.
        a_2.b("sendNotification %s", remoteNotification.toString());

        // The default notification sound is set only on this notification, not on the two local
        // ones.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Title and text are taken from the message's a() and b() as they stand, so the shown
        // content comes from the sender.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, context.getResources().getString(R.string.fb_chanel))
                        .setSmallIcon(R.drawable.icon_status)
                        .setContentTitle(remoteNotification.a())
                        .setContentText(remoteNotification.b())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(createDailyArtIntent());

        // getSystemService can return null, and then no notification is posted.
        if (notificationManager != null) {
            // Ids 961, 962 and 963 differ, so each kind of notification replaces only its own
            // earlier one.
            notificationManager.notify(963, notificationBuilder.build());
        }
    }

    public void showLastUncoloredNotification(long picId) {
        // The intent is rebuilt on each call, so it carries the picId passed this time.
        PendingIntent intent = createLastArtIntent(picId);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, context.getResources().getString(R.string.fb_chanel))
                        .setSmallIcon(R.drawable.icon_status)
                        .setContentTitle(context.getResources().getString(R.string.last_uncolored_art_local_title))
                        .setContentText(context.getResources().getString(R.string.last_uncolored_art_local_body))
                        .setAutoCancel(true)
                        .setContentIntent(intent);

        if (notificationManager != null) {
            notificationManager.notify(962, notificationBuilder.build());
        }
    }

    public void showDailyArtNotification() {
        // Title and body are fixed string resources, so repeated daily notifications look the
        // same.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, context.getResources().getString(R.string.fb_chanel))
                        .setSmallIcon(R.drawable.icon_status)
                        .setContentTitle(context.getResources().getString(R.string.daily_art_local_title))
                        .setContentText(context.getResources().getString(R.string.daily_art_local_body))
                        .setAutoCancel(true)
                        .setContentIntent(createDailyArtIntent());

        if (notificationManager != null) {
            notificationManager.notify(961, notificationBuilder.build());
        }
    }
}
