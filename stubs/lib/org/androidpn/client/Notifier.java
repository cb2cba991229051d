/*
 * Stand-in for org.androidpn.client.Notifier, the push client's status-bar notifier, which is not
 * served: no registry holds that client. Written from what the app's callers need
 * (receiver/AcceptAgreePushReceiver, receiver/FriendAddPushReceiver). Icon and channel come from
 * what ServiceManager stored in "client_preferences".
 */
package org.androidpn.client;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 推送通知栏提示
 */
public class Notifier {
    private Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    /**
     * Posts a status-bar notification; a tap on it starts contentIntent (aimed at target).
     *
     * @param notificationId the push id; the same id replaces the earlier notification
     * @param apiKey         not used here
     * @param title          the notification's title
     * @param message        the notification's text, may be null
     * @param target         the activity contentIntent starts
     * @param contentIntent  the intent started by a tap
     */
    public void notify(String notificationId, String apiKey, String title, String message,
                  Class<?> target, Intent contentIntent) {
        SharedPreferences preferences = context.getSharedPreferences(ServiceManager.PREFERENCES, Context.MODE_PRIVATE);
        int icon = preferences.getInt(ServiceManager.ICON, context.getApplicationInfo().icon);
        String channel = preferences.getString(ServiceManager.CHANNEL, "push");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = notificationId.hashCode();
        contentIntent.setClass(context, target);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
