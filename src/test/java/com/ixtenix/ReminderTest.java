/*
 * Drives the reminder engine through Robolectric's shadow alarm and notification services, with no
 * device involved. A test calls LocalReminder.setReminder, looks up the alarm intent it scheduled,
 * and delivers that intent straight to the receiver's onReceive. It then reads the outcome from
 * what changed: a PopupService start means "popup", and an extra notification means "push". The
 * slot counter "reminderId" and the per-slot texts live in the "prefs" shared preferences, which
 * several tests read or preset.
 */
package com.ixtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixtenix.engine.popup.PopupService;
import com.ixtenix.engine.reminder.LocalReReminder;
import com.ixtenix.engine.reminder.LocalReminder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** Local reminders as the engine sets them and the alarm brings them back. */
public class ReminderTest extends AppTestCase {

    /**
     * The shadows record every alarm and notification the engine posts, so the tests can inspect
     * them without the real system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private static void set(String text, long expTs, String altId) {
        // Apart from the text, the expiry and the alternative id, every argument is fixed here.
        // The test further down expects an alarm at 1500 for the 1000 passed here, and it expects
        // group "g" and the "Later"/"later" action on the notification.
        LocalReminder.setReminder(RuntimeEnvironment.getApplication(), text, 1000, expTs, "ding", null, altId, "g",
                "Feed", "feed", null, "Later", "later", null);
    }

    /** The alarm intent of this slot (or of the re-reminder, class given). */
    private Intent alarmIntent(Class<?> receiver, int requestCode) {
        // Matches on both receiver class and request code, because a reminder and its re-reminder
        // can share the same slot number. Returns the first match, or null when nothing is
        // scheduled for that pair.
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(receiver.getName()) && shadowOf(a.operation).getRequestCode() == requestCode) {
                return i;
            }
        }
        return null;
    }

    /** Delivers the alarm; "popup", "push" or "" for what it showed. */
    private String fire(Intent alarm) {
        // Counting before and after tells a new notification apart from ones left by earlier calls
        // in the same test.
        int before = notes.size();
        new LocalReminder().onReceive(app, alarm);
        // Any service started during onReceive must be PopupService, or the assertion fails.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            assertEquals(PopupService.class.getName(), started.getComponent().getClassName());
            return "popup";
        }
        return notes.size() > before ? "push" : "";
    }

    private String setAndFire(String altId) {
        set("Feed me", 0, altId);
        // After set, "reminderId" already points at the next free slot, so the slot just used is
        // one less. For example, the first call leaves it at 1 and fires slot 0.
        return fire(alarmIntent(LocalReminder.class, app.getSharedPreferences("prefs", 0).getInt("reminderId", 0) - 1));
    }

    @Test
    public void setReminderTakesNextSlotWithExactAlarm() {
        set("Feed me", 0, "walk");
        set("Sleep", 0, "walk");
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(2, list.size());
        // The slot number appears both as the PendingIntent request code and as the intent's "id"
        // extra.
        for (int slot = 0; slot < 2; slot++) {
            ScheduledAlarm a = list.get(slot);
            assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
            assertEquals(1500, a.getTriggerAtMs());
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, a.getWindowLengthMs());
            assertEquals(slot, shadowOf(a.operation).getRequestCode());
            assertEquals(slot, shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1));
        }
        // Texts are stored per slot as "reminderText" plus the slot number, so "Sleep", set
        // second, sits in slot 1.
        assertEquals("Sleep", app.getSharedPreferences("prefs", 0).getString("reminderText1", null));
        assertEquals(2, app.getSharedPreferences("prefs", 0).getInt("reminderId", 0));
    }

    @Test
    public void firedReminderBecomesNotificationAndIsRemindedAgain() {
        set("Feed me", System.currentTimeMillis() + 60000, "walk");
        assertEquals("push", fire(alarmIntent(LocalReminder.class, 0)));
        Notification n = notes.getAllNotifications().get(0);
        assertEquals("Feed me", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Feed me", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("reminder", n.getChannelId());
        assertTrue(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("reminder") != null);
        assertEquals("g", n.getGroup());
        assertEquals(2, n.actions.length);
        assertEquals("Later", n.actions[1].title);
        assertEquals("later", shadowOf(n.actions[1].actionIntent).getSavedIntent().getStringExtra("notification_action"));

        // Index 1 is the re-reminder that firing scheduled about a day later. A 10 s tolerance
        // absorbs the clock moving during the test.
        ScheduledAlarm again = alarms.getScheduledAlarms().get(1);
        assertEquals(System.currentTimeMillis() + 24 * 3600 * 1000L, again.getTriggerAtMs(), 10000);
        Intent re = alarmIntent(LocalReReminder.class, 0);
        new LocalReReminder().onReceive(app, re);
        assertEquals(2, notes.size());
        assertEquals("Feed me", notes.getAllNotifications().get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void popupOnlyForKnownPrefixWhenSupportedAndChecked() {
        ShadowSettings.setCanDrawOverlays(true);
        // With "popupChecked" never written, overlay permission and the "hungry_" altId together
        // are enough for a popup.
        assertEquals("popup", setAndFire("hungry_2"));
        // A reminder shown as a popup schedules no re-reminder.
        assertNull(alarmIntent(LocalReReminder.class, 0));
        assertEquals("push", setAndFire("walk"));
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("push", setAndFire("hungry_2"));
        ShadowSettings.setCanDrawOverlays(true);
        // Turning "popupChecked" off forces a push even when the other conditions for a popup
        // hold.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("popupChecked", false).commit();
        assertEquals("push", setAndFire("hungry_2"));
    }

    @Test
    public void justClassicTurnsTheChoiceAround() {
        ShadowSettings.setCanDrawOverlays(true);
        // "justClassic" swaps the outcomes: the id that gave a popup now gives a push, and the
        // other id gives a popup.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("justClassic", true).commit();
        assertEquals("push", setAndFire("hungry_2"));
        assertEquals("popup", setAndFire("walk"));
    }

    @Test
    public void popupServiceShowsTextUntilStopped() {
        // The service reads the text to show from the "long" extra.
        Intent intent = new Intent(app, PopupService.class).putExtra("long", "Feed me");
        ServiceController<PopupService> service = Robolectric.buildService(PopupService.class, intent).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, wm.getViews().size());
        assertEquals("Feed me", ((TextView) wm.getViews().get(0)).getText().toString());
        service.destroy();
        // Destroying the service must remove the overlay view it added.
        assertEquals(0, wm.getViews().size());
    }

    @Test
    public void expiredOrEmptyAlarmShowsNothing() {
        set("Feed me", System.currentTimeMillis() - 1000, "walk");
        assertEquals("", fire(alarmIntent(LocalReminder.class, 0)));
        // An intent with no extras must also show nothing.
        assertEquals("", fire(new Intent(app, LocalReminder.class)));
        // Only the alarm from set remains, so neither delivery scheduled a re-reminder.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void clearRemindersRemovesEverything() {
        set("Feed me", 0, "walk");
        set("Sleep", 0, "walk");
        Intent first = alarmIntent(LocalReminder.class, 0);
        Intent second = alarmIntent(LocalReminder.class, 1);
        // Firing the first reminder leaves a notification, so the clear below has something to
        // remove.
        assertEquals("push", fire(first));

        LocalReminder.clearReminders(app);
        assertEquals(0, notes.size());
        assertEquals(PopupService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, alarms.getScheduledAlarms().size());
        // The slot counter goes back to 0.
        assertEquals(0, app.getSharedPreferences("prefs", 0).getInt("reminderId", -1));
        // The stored slot texts are gone after clearing, so stale intents produce neither a popup
        // nor a notification.
        assertEquals("", fire(first));
        assertEquals("", fire(second));
    }
}
