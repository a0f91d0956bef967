/*
 * Shows the app's settings screen from the prefs XML resource and adds behaviour to two entries.
 * The rating entry opens the ratings popup. The notifications checkbox reports its state to
 * analytics while its normal toggling still happens, and NotificationsController reads the same
 * key when the daily alarm fires. onStart and onStop report the screen's visibility to the
 * tracker.
 */
package com.github.lorderex.thinspo;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.github.lorderex.thinspo.util.ActivityUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class PreferencesActivity extends PreferenceActivity {

    private static String TAG = PreferencesActivity.class.getCanonicalName();
    private EasyTracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is assigned here, so getTracker returns null before onCreate runs.
        mTracker = EasyTracker.getInstance(this);
        addPreferencesFromResource(R.xml.prefs);

        findPreference(getString(R.string.rate_this_app_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(ActivityUtil.getRatingsPopupIntent(PreferencesActivity.this));
                // Returning true marks the click as handled.
                return true;
            }
        });

        findPreference(getString(R.string.show_notifications)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Sends the checkbox state at the moment of the click as the event label, as the
                // text "true" or "false".
                getTracker().send(MapBuilder
                                .createEvent(Analytics.EventType.BUTTON_CLICK.name(),
                                        getString(R.string.show_notifications),
                                        String.valueOf(((CheckBoxPreference) preference).isChecked()),
                                        null)
                                .build()
                );
                // Returning false reports the click as not consumed, so only the default checkbox
                // handling follows.
                return false;
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Paired with activityStop in onStop so the tracker records when this screen is visible.
        getTracker().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        getTracker().activityStop(this);
    }

    public EasyTracker getTracker() {
        return mTracker;
    }


}
