/*
 * Launches ThinspoRatingsPopup with the intent that ActivityUtil builds for it and presses its
 * buttons. It checks the activity started, that the popup finishes, and what reaches the tracker
 * log.
 */
package com.github.lorderex.thinspo;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.lorderex.thinspo.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThinspoRatingsPopupTest {

    /**
     * Set by button(), so each test can inspect the popup it built after clicking.
     */
    private ThinspoRatingsPopup popup;

    /**
     * Builds a new popup on each call and returns the child at index in its root layout. It first
     * asserts the label, so a change in button order fails here instead of clicking the wrong
     * button.
     */
    private Button button(int index, int text) {
        popup = Robolectric.buildActivity(ThinspoRatingsPopup.class,
                ActivityUtil.getRatingsPopupIntent(Application.getInstance())).setup().get();
        // The android.R.id.content frame holds the set content view, and its first child is the
        // popup's own layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        Button button = (Button) layout.getChildAt(index);
        assertEquals(popup.getString(text), button.getText().toString());
        return button;
    }

    @Test
    public void loveItOpensTheStorePageAndCloses() {
        button(1, R.string.ratings_popup_love_it_button).performClick();

        Intent store = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + popup.getPackageName()), store.getData());
        assertTrue(popup.isFinishing());
        assertTrue(Device.trackerLog().contains("category=BUTTON_CLICK, action=love_it,"));
    }

    @Test
    public void hateItOpensAnEmailToTheDeveloperAndCloses() {
        button(2, R.string.ratings_popup_hate_it_button).performClick();

        Intent chooser = shadowOf(popup).getNextStartedActivity();
        // The started activity is a chooser that wraps the email intent in EXTRA_INTENT, so the
        // test unwraps it.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals("feedback@app.example", email.getData().getSchemeSpecificPart());
        assertEquals("Thinspo App Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(popup.isFinishing());
        assertTrue(Device.trackerLog().contains("category=BUTTON_CLICK, action=hate_it,"));
    }

    @Test
    public void backCancels() {
        // Called only to build the popup and check its first button; nothing is clicked here.
        button(1, R.string.ratings_popup_love_it_button);
        popup.onBackPressed();

        assertTrue(popup.isFinishing());
        // The screen-start line is logged when the popup starts.
        assertTrue(Device.trackerLog().contains("screen start " + ThinspoRatingsPopup.class.getName()));
        assertTrue(Device.trackerLog().contains("category=BUTTON_CLICK, action=rate_it_cancel,"));
    }
}
