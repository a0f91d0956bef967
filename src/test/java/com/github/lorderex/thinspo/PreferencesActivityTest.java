/*
 * Drives PreferencesActivity under Robolectric. Each test builds and sets up the activity, then
 * clicks a preference row through its list view as a user would. It then checks the stored
 * preference, the text in Device.trackerLog() or the next activity the preferences screen started.
 */
package com.github.lorderex.thinspo;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Relies on the preference's order being equal to its row in the list adapter; a header or
     * category row placed before it would move the click onto another row. The row view is built
     * fresh from the adapter, because performItemClick needs a view for that position.
     */
    private static void click(PreferencesActivity activity, String key) {
        ListView list = activity.getListView();
        int position = activity.getPreferenceScreen().findPreference(key).getOrder();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theNotificationsCheckboxFlipsThePreferenceAndSendsItsNewState() {
        // setup() runs the activity through create, start and resume. The controller is kept so
        // the test can later pause and stop the same activity.
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity activity = controller.get();
        String key = activity.getString(R.string.show_notifications);
        CheckBoxPreference checkbox = (CheckBoxPreference) activity.findPreference(key);
        assertEquals(activity.getString(R.string.notifications), checkbox.getTitle());
        // The box starts checked, so the click below must turn it off.
        assertTrue(checkbox.isChecked());

        click(activity, key);

        // The fallback is true, so a value that was never written fails the test; only a stored
        // false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true));
        // The expected text follows the field order of the logged event map, with value as its
        // last field, so the closing brace ends the match.
        assertTrue(Device.trackerLog().contains("category=BUTTON_CLICK, action=" + key + ", label=false, value=null}"));
        // Stopping the activity is what must write the screen-stop line to the tracker log.
        controller.pause().stop();
        assertTrue(Device.trackerLog().contains("screen stop " + PreferencesActivity.class.getName()));
    }

    @Test
    public void rateThisAppOpensTheRatingsPopup() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        click(activity, activity.getString(R.string.rate_this_app_key));

        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThinspoRatingsPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals(activity.getPackageName(), popup.getStringExtra("package_name"));
        assertEquals("feedback@app.example", popup.getStringExtra("to_email"));
        assertEquals("Thinspo App Feedback", popup.getStringExtra("email_subject"));
    }
}
