package com.github.lorderex.thinspo;

import android.os.Looper;

import com.google.analytics.tracking.android.EasyTracker;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the app's main thread run, as on a device, while its network threads do their work.
 */
public class Device {

    public static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            // 500 rounds of 100 ms looper time plus 20 ms real sleep: about 10 s of waiting before
            // giving up.
            if (i == 500) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the network threads time; idling the looper alone does not
            // advance them.
            Thread.sleep(20);
        }
    }

    /** What reached the analytics stand-in, a line a hit or screen start/stop. */
    public static String trackerLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EasyTracker.TAG)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
