package com.ixtenix.funnetworks.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts notifications for push messages and local reminders, and remembers their ids ("prefs")
 * so they can be cleared.
 */
public class PushHandler {

    private static final String PREF_IDS = "pushNotificationIds";
    private static final String PREF_LAST_ID = "pushNotificationLastId";

    /**
     * Posts a notification from the intent's extras: "short" (title and ticker), "long" (text),
     * "channelID", "sound" (set: the default sound plays), "icon" (a drawable name; else the app's
     * icon), "group", and up to two buttons ("button1", "action1", "icon1"; "button2", ...). A tap
     * opens the app; a button opens it with its action in the "notification_action" extra.
     */
    @SuppressWarnings("deprecation")
    public static void onMessage(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = intent.getStringExtra("channelID");
        boolean sound = intent.getStringExtra("sound") != null;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int id = prefs.getInt(PREF_LAST_ID, 0) + 1;
        int icon = drawable(context, intent.getStringExtra("icon"));
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        String text = intent.getStringExtra("long");
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("short"))
                .setTicker(intent.getStringExtra("short"))
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(openApp(context, id * 3, null));
        if (sound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (intent.getStringExtra("group") != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroup(intent.getStringExtra("group"));
        }
        for (int i = 1; i <= 2; i++) {
            String button = intent.getStringExtra("button" + i);
            if (button != null) {
                builder.addAction(drawable(context, intent.getStringExtra("icon" + i)), button,
                        openApp(context, id * 3 + i, intent.getStringExtra("action" + i)));
            }
        }
        nm.notify(id, builder.build());

        Set<String> ids = new HashSet<String>(prefs.getStringSet(PREF_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putInt(PREF_LAST_ID, id).putStringSet(PREF_IDS, ids).commit();
    }

    /** The drawable of this app with that name, 0 when there is none. */
    private static int drawable(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Opens the app's launch activity, with the action (when not null) as "notification_action". */
    private static PendingIntent openApp(Context context, int requestCode, String action) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (action != null) {
            launch.putExtra("notification_action", action);
        }
        return PendingIntent.getActivity(context, requestCode, launch, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels every notification posted here and forgets them.
     */
    public static void clearExpandedNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        for (String id : prefs.getStringSet(PREF_IDS, new HashSet<String>())) {
            nm.cancel(Integer.parseInt(id));
        }
        prefs.edit().remove(PREF_IDS).commit();
    }
}
