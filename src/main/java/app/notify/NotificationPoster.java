/*
 * Builds and posts custom-view notifications through one process-wide instance that holds the
 * application context, so an activity passed to get is not kept. Each show makes sure the channel
 * exists on Android O and later. It then builds an auto-cancelling notification with the given
 * pending intent and posts it under the given id.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * Posts the app's custom-view notifications on its own channel, which it creates on first use.
 */
public class NotificationPoster {
    private static final String CHANNEL_ID = "scene_notification";
    private static NotificationPoster instance;
    private final Context context;

    private NotificationPoster(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized NotificationPoster get(Context context) {
        if (instance == null) {
            instance = new NotificationPoster(context);
        }
        return instance;
    }

    /**
     * Shows (or replaces) notification id with the given view; when is its time, 0 meaning now.
     * A tap sends the pending intent and clears the notification.
     */
    public void show(int id, long when, RemoteViews remoteView, String title, String text, PendingIntent pending) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android keeps an existing channel with this id (only its name can change), so
            // creating it on every show leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(text)
                .setCustomContentView(remoteView)
                .setContentIntent(pending)
                .setWhen(when > 0 ? when : System.currentTimeMillis())
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces the earlier notification instead of adding one.
        manager.notify(id, notification);
    }
}
