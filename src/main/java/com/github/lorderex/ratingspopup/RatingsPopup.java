/*
 * Shows the rate_this_app layout and waits for one of two button handlers. Each handler takes a
 * View, the form a layout's onClick attribute calls. Each one builds an Intent from the extras it
 * was started with, hands off to another app, then finishes, so the popup closes whichever button
 * is pressed.
 */
package com.github.lorderex.ratingspopup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.github.lorderex.thinspo.R;

/**
 * Asks whether the user likes the app: "love it" opens the app's store page, "hate it" an e-mail
 * to the developer. Extras: package_name, to_email, email_subject.
 */
public class RatingsPopup extends Activity {

    public static final String PACKAGE_NAME = "package_name";
    public static final String TO_EMAIL = "to_email";
    public static final String EMAIL_SUBJECT = "email_subject";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_this_app);
    }

    public void onLoveIt(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getIntent().getStringExtra(PACKAGE_NAME))));
        finish();
    }

    public void onHateIt(View view) {
        Intent email = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getIntent().getStringExtra(TO_EMAIL), null));
        email.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra(EMAIL_SUBJECT));
        // ACTION_SENDTO with a mailto: Uri only reaches apps that handle e-mail, and the chooser
        // makes the user pick one of them.
        startActivity(Intent.createChooser(email, getString(R.string.ratings_popup_pick_email_application)));
        finish();
    }
}
