/*
 * Checks the daily notification chain against Robolectric shadows. It runs from the alarm set at
 * Application start, through NotificationService posting the notification, to the tap that reopens
 * the gallery. It also checks that the preference switch stops the chain, and that the alarm is
 * timed for the next 5:00 local time. The timing test fakes the local time of day by installing a
 * default time zone with a computed offset.
 */
package com.github.lorderex.thinspo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Instant;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsControllerTest {

    /**
     * Robolectric creates the Application before each test, and its onCreate has already set the
     * alarm that the first test finds.
     */
    private final Application app = Application.getInstance();

    @Test
    public void theDailyAlarmPostsTheNotificationWhoseTapOpensTheGallery() throws Exception {
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm from Application.onCreate is already scheduled. Calling setAlarm again still
        // leaves one, so the same alarm is replaced rather than added.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        new NotificationsController(app).setAlarm();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        assertEquals(NotificationsController.DAY_IN_MILLIS, alarms.get(0).getIntervalMs());
        // The trigger time is compared against a fresh getNextEarlyMorning call, which only agrees
        // if both land on the same next 5:00.
        assertEquals(new NotificationsController(app).getNextEarlyMorning().getTimeInMillis(), alarms.get(0).getTriggerAtMs());

        // Firing the alarm's PendingIntent reaches the controller, which starts
        // NotificationService rather than posting anything itself.
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationService.class, service).handleIntent();
        // The service's completeWakefulIntent call must release the wake lock taken when the alarm
        // fired.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, notification.icon);
        // Masked to the one flag, because other flags may be set on the notification too.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);

        // The tap sends the NOTIFICATION_CLICK broadcast. Handling it starts GalleryActivity with
        // NEW_TASK, needed when starting an activity from outside one, and CLEAR_TOP.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, gallery.getFlags());
    }

    @Test
    public void withNotificationsTurnedOffTheAlarmStartsNothing() {
        // show_notifications is a string resource holding the preference key. Turning it off makes
        // the alarm broadcast start no service.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.show_notifications), false).commit();
        app.sendBroadcast(new Intent(NotificationsController.ALARM_FIRE_INTENT));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Runs getNextEarlyMorning in a time zone where it is now the given local time of day. */
    private static long msUntilNextEarlyMorningAt(int hour, int minute) {
        TimeZone saved = TimeZone.getDefault();
        long now = Instant.now().toEpochMilli();
        // Finds the zone offset that makes now read as hour:minute locally, taken modulo one day.
        // For example, at 10:00 UTC with a target of 4:59 the raw result is 18h59m. That is more
        // than 12 hours, so it is folded to minus 5h01m, a zone where it is then 4:59.
        long offset = Math.floorMod((hour * 60L + minute) * 60000L - now, 86400000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "test"));
        try {
            Calendar next = new NotificationsController().getNextEarlyMorning();
            assertEquals(5, next.get(Calendar.HOUR_OF_DAY));
            // Each field is non-negative, so a sum of 0 means minute, second and millisecond are
            // all 0.
            assertEquals(0, next.get(Calendar.MINUTE) + next.get(Calendar.SECOND) + next.get(Calendar.MILLISECOND));
            return next.getTimeInMillis() - now;
        } finally {
            // Restored in finally so the fake zone cannot leak into other tests, even when an
            // assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void theAlarmIsSetForTheNextFiveInTheMorning() {
        // At 4:59:00.000 the next 5:00 is 60 seconds away. At 5:01 it has just passed, so the
        // alarm goes to tomorrow, 86400 minus 60 seconds away.
        assertEquals(60, msUntilNextEarlyMorningAt(4, 59) / 1000);
        assertEquals(86400 - 60, msUntilNextEarlyMorningAt(5, 1) / 1000);
    }
}
