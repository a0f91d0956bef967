/*
 * Runs when the daily alarm fires. It builds a notification and posts it, then releases the wake
 * lock that has kept the device awake since the alarm. Tapping the notification sends the
 * NOTIFICATION_CLICK broadcast back to NotificationsController.
 */
package com.github.lorderex.thinspo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the daily notification, started by NotificationsController as a wakeful service.
 */
public class NotificationService extends IntentService {

    /**
     * A fixed id, so each day's notification replaces the previous one rather than stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public NotificationService() {
        super(NotificationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The tap is sent as a broadcast, not straight to an activity, so NotificationsController
        // decides what opens. FLAG_UPDATE_CURRENT reuses the same PendingIntent with request code
        // 0 each time.
        PendingIntent click = PendingIntent.getBroadcast(this, 0,
                new Intent(NotificationsController.NOTIFICATION_CLICK), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(click)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());

        // Must run after the notification is posted. It lets go of the wake lock taken when the
        // alarm started this service, and the test checks that no lock is left held.
        NotificationsController.completeWakefulIntent(intent);
    }
}
