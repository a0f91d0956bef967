/*
 * Shows a full-screen overlay whose image slides right and then left to demonstrate swiping, and
 * closes on any tap. onCreate wires the root view's tap to onClose, which finishes the activity.
 * onResume builds and starts the animation each time the screen returns to the foreground. The two
 * slides are chained through the first animation's end listener, so the second never starts on its
 * own.
 */
package com.github.lorderex.thinspo;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Simple overlay that shows an animation to coach users how to swipe the photos back and forth.
 */
public class SwipeCoachMarksScreen extends BaseActivity {
    private static String TAG = SwipeCoachMarksScreen.class.getCanonicalName();

    /**
     * Fraction of the image's own width each slide travels, so a 400px-wide image moves 100px.
     */
    public static final float ANIMATION_DISTANCE = .25f;
    public static final int DURATION_MILLIS = 750;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_coachmarks_screen);

        // allow touches anywhere to dismiss the dialog...
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        final ImageView swipeImage = (ImageView) findViewById(R.id.swipe_image);
        final Animation firstAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, ANIMATION_DISTANCE,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        final Animation secondAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -ANIMATION_DISTANCE,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        // Each animation plays one pass and then, with one repeat in REVERSE mode, plays back to
        // its start. A single animation therefore takes 2 x 750 = 1500 ms and leaves the image
        // where it began.
        for (Animation animation : new Animation[]{firstAnimation, secondAnimation}) {
            animation.setDuration(DURATION_MILLIS);
            animation.setRepeatCount(1);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setInterpolator(new LinearInterpolator());
        }
        // Only the first animation waits, so the whole demo ends 1000 + 1500 + 1500 = 4000 ms
        // after resume.
        firstAnimation.setStartOffset(1000);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second slide starts on the same view only once the first has fully reversed,
                // which gives the right-then-left motion.
                swipeImage.startAnimation(secondAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        swipeImage.startAnimation(firstAnimation);
    }

    public void onClose(View view){
        finish();
    }
}
