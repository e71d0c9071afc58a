package com.ixtenix.engine.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtenix.funnetworks.push.PushHandler;

/**
 * Shows the last shown reminder once more a day later. The reminder is kept in the extras of the
 * alarm's PendingIntent, so cancelling that PendingIntent forgets it.
 */
public class LocalReReminder extends BroadcastReceiver {

    private static final long DELAY_MS = 24 * 60 * 60 * 1000L;
    private static final int REQUEST_CODE = 0;

    /**
     * Keeps this reminder in place of any earlier one and sets the alarm.
     */
    public static void onMessage(Context context, Intent reminder) {
        Intent intent = new Intent(context, LocalReReminder.class).putExtras(reminder);
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAY_MS, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushHandler.onMessage(context, intent);
    }

    public static void clearReminders(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, LocalReReminder.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
        pi.cancel();
    }
}
