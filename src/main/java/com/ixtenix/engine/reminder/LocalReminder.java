/*
 * Schedules and delivers local reminders whose fields are stored in the "prefs" SharedPreferences
 * under keys ending in a numeric slot id. setReminder writes a reminder into the slot named by the
 * "reminderId" counter, and setAlarm sets an exact wake-up alarm whose broadcast carries that id
 * and then moves the counter past it. When the alarm fires, onReceive reads the slot back, skips
 * it if expired, and sends the data either to PopupService or to PushHandler and LocalReReminder.
 * clearReminders empties slots 0 up to the counter, cancels their alarms and resets the counter to
 * 0.
 */
package com.ixtenix.engine.reminder;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.popup.PopupService;
import com.ixtenix.funnetworks.push.PushHandler;
import com.ixtenix.funnetworks.util.Log;

public class LocalReminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getExtras() != null) {
			// A missing "id" extra reads as 0, so slot 0 is used.
			int id = intent.getExtras().getInt("id");
			SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			String remText = prefs.getString("reminderText" + id, null);
			final String remSound = prefs.getString("reminderSound" + id, null);
			final String remIcon = prefs.getString("reminderIcon" + id, null);
			final String remAltId = prefs.getString("reminderAltId" + id, null);
			final String remGroup = prefs.getString("reminderGroup" + id, null);
			final long remExpTs = prefs.getLong("reminderExpTs" + id, 0);
			final String remButton1 = prefs.getString("reminder1Button" + id, null);
			final String remAction1 = prefs.getString("reminder1Action" + id, null);
			final String remIcon1 = prefs.getString("reminder1Icon" + id, null);
			final String remButton2 = prefs.getString("reminder2Button" + id, null);
			final String remAction2 = prefs.getString("reminder2Action" + id, null);
			final String remIcon2 = prefs.getString("reminder2Icon" + id, null);

			// A null text means the slot was never written or was emptied by clearReminders, so
			// nothing is shown.
			if (remText != null) {
				// An expiry of 0 means the reminder never expires; a past expiry is only logged.
				if (remExpTs != 0 && System.currentTimeMillis() > remExpTs) {
					Log.d("LocalReminder", "Will not show notification for expired reminder: " + remAltId);
				}
				else {
					Intent popupIntent = new Intent();
					// The same text is used for both the short and long forms.
					popupIntent.putExtra("short", remText);
					popupIntent.putExtra("long", remText);
					if (remSound != null) {
						popupIntent.putExtra("sound", remSound);
						popupIntent.putExtra("channelID", "default");
					}
					else {
						popupIntent.putExtra("channelID", "notification");
					}

					popupIntent.putExtra("icon", remIcon);
					popupIntent.putExtra("altId", remAltId);
					popupIntent.putExtra("group", remGroup);
					popupIntent.putExtra("reminder", true);
					popupIntent.putExtra("channelID", "reminder");

					popupIntent.putExtra("button1", remButton1);
					popupIntent.putExtra("action1", remAction1);
					popupIntent.putExtra("icon1", remIcon1);
					popupIntent.putExtra("button2", remButton2);
					popupIntent.putExtra("action2", remAction2);
					popupIntent.putExtra("icon2", remIcon2);

					boolean popup = false;
					// The popup choice starts true only for an altId that getIconName maps to an
					// icon. For example "hungry-1" maps to push_hungry, so popup is true; in
					// classic-only mode this is inverted to false and the notification path runs.
					if (remAltId != null) {
						popup = getIconName(remAltId) != null;
					}

					if (PopupService.isJustClassic(context)) {
						popup = !popup;
					}

					// The popup must also be supported and enabled on the device; otherwise the
					// reminder goes to both the push handler and the re-reminder.
					if (popup && EngineHelper.isPopupSupportedInternal(context) && EngineHelper.isPopupCheckedInternal(context)) {
						// All the extras built above are copied onto the service intent.
						context.startService((new Intent(context, PopupService.class)).putExtras(popupIntent));
					} else {
						PushHandler.onMessage(context, popupIntent);
						LocalReReminder.onMessage(context, popupIntent);
					}
				}
			}
		}
	}

	/**
	 * Checks prefixes in order, and the first match wins; an unknown prefix returns null. For
	 * example "teeth-clean-am" gives push_teethcleaning. The argument must not be null, and
	 * onReceive checks this before calling.
	 */
	public static String getIconName(String remAltId) {
		String iconName = null;
		if(remAltId.startsWith("hungry")) iconName = "push_hungry";
		else if(remAltId.startsWith("toilet")) iconName = "push_toilet";
		else if(remAltId.startsWith("sleepy")) iconName = "push_sleepy";
		else if(remAltId.startsWith("awake")) iconName = "push_awake";
		else if(remAltId.startsWith("shower")) iconName = "push_shower";
		else if(remAltId.startsWith("teeth-clean")) iconName = "push_teethcleaning";

		return iconName;
	}

	/**
	 * A stored time of 0 means the slot has no reminder, and nothing is done. The alarm for this
	 * id is always cancelled first, so scheduling again replaces it and never duplicates it. A new
	 * reminder is scheduled even if its time has passed, while a rescheduled one is set only if
	 * still in the future.
	 */
	public static void setAlarm(Context c, int id, boolean newReminder) {
		SharedPreferences prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		long ts = prefs.getLong("reminderTs" + id, 0);

		if(ts != 0) {
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			Intent alarmIntent = new Intent(c, LocalReminder.class);
			alarmIntent.putExtra("id", id);
			PendingIntent pi = PendingIntent.getBroadcast(c, id, alarmIntent, 0);
			am.cancel(pi);

			if (newReminder) {
				setAlarmPerAndroidVersion(am, AlarmManager.RTC_WAKEUP, ts, pi);

				SharedPreferences.Editor editor = prefs.edit();
				// The counter is set to id + 1, not incremented, so it ends just past the slot
				// that was used.
				editor.putInt("reminderId", id + 1);
				editor.commit();
			} else {
				if (ts > System.currentTimeMillis()) {
					setAlarmPerAndroidVersion(am, AlarmManager.RTC_WAKEUP, ts, pi);
				}
			}
		}
	}

	private static void setAlarmPerAndroidVersion(AlarmManager alarmManager, int alarmType, long ts, PendingIntent pi){
		// API 23 and higher uses setExactAndAllowWhileIdle so the alarm fires in Doze; API 21–22
		// uses setExact; older versions use plain set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			alarmManager.setExactAndAllowWhileIdle(alarmType, ts, pi);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			alarmManager.setExact(alarmType, ts, pi);
		}else{
			alarmManager.set(alarmType, ts, pi);
		}
	}

	public static void clearReminders(Context c) {
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// Failures while cancelling notifications or stopping the service are swallowed, so the
		// slots and alarms below are still cleared.
		try {
			mNotificationManager.cancelAll();
		} catch (Exception e) {}

		PushHandler.clearExpandedNotifications(c);
		LocalReReminder.clearReminders(c);

		try {
			c.stopService(new Intent(c, PopupService.class));
		} catch (Exception e) {}

		SharedPreferences prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

		int reminderId = prefs.getInt("reminderId", 0);

		// Only slots below the counter are visited, so a slot at or above it is left untouched.
		for(int i = 0; i < reminderId; i++) {
			editor.putString("reminderText" + i, null);
			editor.putString("reminderSound" + i, null);
			editor.putString("reminderIcon" + i, null);
			editor.putString("reminderAltId" + i, null);
			editor.putString("reminderGroup" + i, null);
			editor.putLong("reminderTs" + i, 0);
			editor.putLong("reminderExpTs" + i, 0);
			editor.putString("reminder1Button" + i, null);
			editor.putString("reminder1Action" + i, null);
			editor.putString("reminder1Icon" + i, null);
			editor.putString("reminder2Button" + i, null);
			editor.putString("reminder2Action" + i, null);
			editor.putString("reminder2Icon" + i, null);

			Intent alarmIntent = new Intent(c, LocalReminder.class);
			alarmIntent.putExtra("id", i);
			// Uses the same component and the slot number as the request code, like setAlarm, so
			// cancel matches the pending alarm.
			PendingIntent pi = PendingIntent.getBroadcast(c, i, alarmIntent, 0);
			am.cancel(pi);
		}
		// Resetting to 0 makes the next setReminder reuse slot 0.
		editor.putInt("reminderId", 0);
		editor.commit();
	}

	public static void setReminder(Context c, String text, long ts, String sound, String icon,
								   String altId, String group) {
		// These overloads fill the missing fields with nulls and an expiry of 0, meaning no
		// expiry.
		setReminder(c, text, ts, sound, icon, altId, group, null, null, null, null, null, null);
	}

	public static void setReminder(Context c, String text, long ts, String sound, String icon,
								   String altId, String group, String button1, String action1,
								   String icon1, String button2, String action2, String icon2) {
		setReminder(c, text, ts, 0, sound, icon, altId, group, button1, action1, icon1, button2, action2, icon2);
	}

	public static void setReminder(Context c, String text, long ts, long expTs,
								   String sound, String icon, String altId, String group,
								   String button1, String action1, String icon1,
								   String button2, String action2, String icon2) {
		Log.d("setReminder", text + ", " + ts + ", " + sound + ", " + icon);
		SharedPreferences prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The new reminder goes into the slot named by the counter, and setAlarm then moves the
		// counter past it.
		int reminderId = prefs.getInt("reminderId", 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("reminderText" + reminderId, text);
		editor.putString("reminderSound" + reminderId, sound);
		editor.putString("reminderIcon" + reminderId, icon);
		editor.putString("reminderAltId" + reminderId, altId);
		editor.putString("reminderGroup" + reminderId, group);
		// The stored time is 500 ms after the requested one; for example ts 10000 is stored and
		// fired at 10500.
		editor.putLong("reminderTs" + reminderId, ts + 500);
		editor.putLong("reminderExpTs" + reminderId, expTs);
		editor.putString("reminder1Button" + reminderId, button1);
		editor.putString("reminder1Action" + reminderId, action1);
		editor.putString("reminder1Icon" + reminderId, icon1);
		editor.putString("reminder2Button" + reminderId, button2);
		editor.putString("reminder2Action" + reminderId, action2);
		editor.putString("reminder2Icon" + reminderId, icon2);
		editor.commit();

		setAlarm(c, reminderId, true);
	}
}
