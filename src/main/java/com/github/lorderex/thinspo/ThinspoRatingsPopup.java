/*
 * Adds Google Analytics reporting to the ratings popup. The tracker is fetched in onCreate, and
 * activity start and stop are reported from onStart and onStop. Each button handler first runs the
 * parent handler, then sends a BUTTON_CLICK event labelled love_it, hate_it or rate_it_cancel.
 */
package com.github.lorderex.thinspo;

import android.os.Bundle;
import android.view.View;

import com.github.lorderex.ratingspopup.RatingsPopup;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ThinspoRatingsPopup extends RatingsPopup {

    private static String TAG = ThinspoRatingsPopup.class.getCanonicalName();

    private EasyTracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker must be fetched here because onCreate runs before onStart, which uses it.
        mTracker = EasyTracker.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getTracker().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getTracker().activityStop(this);
    }

    protected EasyTracker getTracker(){
        return mTracker;
    }

    @Override
    public void onLoveIt(View view) {
        super.onLoveIt(view);

        getTracker().send(MapBuilder.createEvent(Analytics.EventType.BUTTON_CLICK.name(),
                "love_it", null, null).build());
    }

    @Override
    public void onHateIt(View view) {
        super.onHateIt(view);

        getTracker().send(MapBuilder.createEvent(Analytics.EventType.BUTTON_CLICK.name(),
                "hate_it", null, null).build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        getTracker().send(MapBuilder.createEvent(Analytics.EventType.BUTTON_CLICK.name(),
                "rate_it_cancel", null, null).build());
    }
}
