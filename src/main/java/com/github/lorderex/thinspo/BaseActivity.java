package com.github.lorderex.thinspo;

import android.support.v4.app.FragmentActivity;

import com.github.lorderex.thinspo.api.Server;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Common base of the app's screens: tracks the visible period of each screen and holds its Server.
 */
public class BaseActivity extends FragmentActivity {

    private Server mServer;

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop pair up so the tracker sees each screen's visible span.
        getTracker().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getTracker().activityStop(this);
    }

    public EasyTracker getTracker() {
        return EasyTracker.getInstance(this);
    }

    public Server getServer() {
        // Created on first use, one per activity.
        if (mServer == null) {
            mServer = new Server(this);
        }
        return mServer;
    }
}
