/*
 * Drives BelbelixInterstitial inside Robolectric activities and checks the order of listener
 * callbacks for load, show, close, outside links and failures. setUp records each callback as a
 * string in events. show() calls showAd and idles the main looper so posted work runs, then
 * returns the ad view from the package-visible mAdView field. Several tests show a second ad after
 * a close or failure to prove the object returns to a state where it can load again.
 */
package com.belbelix.androidsdk.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BelbelixInterstitialTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * One interstitial per test, reused across several showAd calls, because the tests check what
     * a second show does after the first.
     */
    private final BelbelixInterstitial interstitial = new BelbelixInterstitial();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the ad can be added to a
        // visible screen.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        interstitial.initWithKey("key");
        interstitial.setAdListener(new BelbelixInterstitialListener() {
            public void adDidLoad() { events.add("adDidLoad"); }
            public void adDidNotLoad(String reason) { events.add("adDidNotLoad " + reason); }
            public void adDidFailToLoad(Exception e) { events.add("adDidFailToLoad " + e.getMessage()); }
            public void adWillAppear() { events.add("adWillAppear"); }
            public void adDidAppear() { events.add("adDidAppear"); }
            public void adWillDisappear() { events.add("adWillDisappear"); }
            public void adDidDisappear() { events.add("adDidDisappear"); }
            public void userWillLeaveApp() { events.add("userWillLeaveApp"); }
        });
    }

    private InterstitialView show(String placement) {
        interstitial.showAd(activity, placement);
        // Without idling, the load and the appear callbacks posted to the main thread would not
        // have run yet when events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return interstitial.mAdView;
    }

    private void assertEvents(String... expected) {
        // Compares the whole ordered list, then clears it, so each call checks only the callbacks
        // since the previous one.
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    @Test
    public void anAdClosedByItsLinkOrTheBackKeyLeavesTheScreenAndAnotherCanBeShown() {
        InterstitialView ad = show("gallery");
        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");

        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "belbelix://close");
        assertNull(ad.getParent());
        assertEvents("adWillDisappear", "adDidDisappear");

        // The second show starts again from adDidLoad, so a closed ad is not kept for reuse.
        ad = show("gallery");
        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");

        // Robolectric's WebView does not hand keys on to its listener, so the back key goes to it here.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(ad, "mListenerInfo"), "mOnKeyListener");
        // Sending only ACTION_DOWN of the back key is enough to close the ad. The idle lets the
        // removal that the key posts run.
        keys.onKey(ad, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ad.getParent());
        assertEvents("adWillDisappear", "adDidDisappear");

        show("gallery");
        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");
    }

    @Test
    public void anAdPreloadedInAFinishedActivityShowsInTheActivityThatShowsIt() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Preloading in first fires only adDidLoad, with nothing shown yet.
        interstitial.loadAdForPlacement(first.get(), "gallery");
        shadowOf(Looper.getMainLooper()).idle();
        // first is destroyed before the show, so the ad must attach to the activity passed to
        // showAd.
        first.pause().stop().destroy();
        assertEvents("adDidLoad");

        show("gallery");
        assertEvents("adWillAppear", "adDidAppear");
        // A single fragment in activity's manager confirms the preloaded ad landed in the showing
        // activity.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void aShowThatFailsLeavesTheControllerIdle() {
        // With the activity's state saved, the show stops after adWillAppear and adDidAppear never
        // comes.
        controller.saveInstanceState(new Bundle());
        show("gallery");
        assertEvents("adDidLoad", "adWillAppear");

        // pause().resume() returns the activity to normal. The next show reloads from scratch,
        // with adDidLoad again, instead of reusing the ad that never appeared.
        controller.pause().resume();
        show("gallery");
        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");
    }

    @Test
    public void anOutsideLinkLeavesTheAppForTheBrowser() {
        InterstitialView ad = show("gallery");
        // The load and appear callbacks are dropped here, so only what the link triggers is
        // checked.
        events.clear();

        // A link to a normal web address is treated as leaving the app. It fires userWillLeaveApp,
        // removes the ad and starts an ACTION_VIEW for that exact URL.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "https://example.com/ads/gallery");
        assertEvents("userWillLeaveApp");
        assertNull(ad.getParent());
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/ads/gallery"), browser.getData());
    }

    @Test
    public void anEmptyPlacementIsNotFilledAndLeavesTheControllerIdle() {
        // An empty placement reports adDidNotLoad with a reason rather than a failure, and nothing
        // appears.
        show("");
        assertEvents("adDidNotLoad No ad for this placement");

        show("gallery");
        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");
    }

    @Test
    public void withoutAKeyTheLoadFailsAndLeavesTheControllerIdle() {
        // A null key reaches adDidFailToLoad with the exception message shown. Setting a key again
        // is enough for the next show to succeed.
        interstitial.initWithKey(null);
        show("gallery");
        assertEvents("adDidFailToLoad No API key set");

        interstitial.initWithKey("key");
        show("gallery");
        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");
    }

    @Test
    public void aSecondShowWhileLoadingShowsOneAd() {
        // The first call is not idled, so the second arrives while the first is still loading. The
        // ad still loads and appears once, with one fragment.
        interstitial.showAd(activity, "gallery");
        show("gallery");

        assertEvents("adDidLoad", "adWillAppear", "adDidAppear");
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }
}
