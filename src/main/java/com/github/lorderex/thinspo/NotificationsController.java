/*
 * Schedules a daily wake-up alarm and reacts to the broadcasts it and a notification send.
 * setAlarm replaces any earlier alarm with one that first fires at the next 5:00 local time and
 * repeats every 24 hours. When the alarm arrives, onReceive starts NotificationService under a
 * wake lock unless the user turned notifications off. A notification click opens GalleryActivity
 * instead.
 */
package com.github.lorderex.thinspo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.github.lorderex.extlogging.Log;

import java.util.Calendar;

public class NotificationsController extends WakefulBroadcastReceiver {

    /**
     * Action carried by the alarm's PendingIntent; onReceive matches on it, so both sides must use
     * this same string.
     */
    public static final String ALARM_FIRE_INTENT = "com.github.lorderex.thinspo.ALARM_FIRE";
    public static final String NOTIFICATION_CLICK = "com.github.lorderex.thinspo.NOTIFICATION_CLICK";

    private static String TAG = NotificationsController.class.getCanonicalName();

    /**
     * 24 hours in milliseconds (24 × 60 × 60 × 1000), used as the repeat interval of the alarm.
     */
    public static final int DAY_IN_MILLIS = 86400000;

    /**
     * Must be set before setAlarm is called, through the Context constructor or by onReceive; the
     * no-argument constructor leaves it null.
     */
    private Context mContext;

    public NotificationsController(Context context) {
        mContext = context;
    }

    /**
     * Used when the system creates the receiver to deliver a broadcast; onReceive then fills in
     * the context.
     */
    public NotificationsController() {
    }

    public void setAlarm() {

        // get alarm manager and notification times
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(ALARM_FIRE_INTENT);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Because the PendingIntent matches on action and request code, cancelling it removes any
        // alarm set by an earlier call, so calling setAlarm repeatedly never stacks alarms.
        am.cancel(pi);

        am.setRepeating(AlarmManager.RTC_WAKEUP,
                getNextEarlyMorning().getTimeInMillis(),
                DAY_IN_MILLIS,
                pi);
        Log.d(TAG, "alarm set");

    }

    /**
     * Builds today's date at 05:00:00.000 and moves it one day forward if that moment has already
     * passed. At 14:30 it returns tomorrow 05:00; at 03:00 it returns today 05:00.
     */
    public Calendar getNextEarlyMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return calendar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "received intent: " + intent);

        // Replaces any stored context with the one delivered with this broadcast.
        mContext = context;

        if (ALARM_FIRE_INTENT.equals(intent.getAction())) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The same key is toggled in PreferencesActivity; when it was never set the default
            // true lets notifications through.
            if (prefs.getBoolean(context.getString(R.string.show_notifications), true)) {
                // startWakefulService holds a wake lock while the service starts, so the device
                // does not sleep right after the alarm wakes it.
                startWakefulService(mContext, new Intent(mContext, NotificationService.class));
            }

        } else if (NOTIFICATION_CLICK.equals(intent.getAction())) {

            Intent galleryIntent = new Intent(mContext, GalleryActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP reuses an
            // existing GalleryActivity by clearing the activities above it.
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(galleryIntent);
        }
    }


}
