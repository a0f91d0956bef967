/*
 * Loads and shows an HTML interstitial ad, tracked through status, showImmediately and
 * mPreLoadedResponse. loadAdForPlacement starts a fetch that only stores the result. showAd either
 * shows a stored response, marks a fetch already under way to show on arrival, or starts a fetch
 * flagged to show at once. Each fetch result lands in adResponseHasLoaded, which stores the
 * response and then either calls internalShowAd or returns to IDLE. InterstitialViewClient calls
 * adWillClose or willRedirectOutsideApp when the page navigates. Those two calls, when they
 * succeed, and every load or show failure end in resetControllerState, so a new load can start;
 * listener events go through sendToAdListener.
 */
package com.belbelix.androidsdk.interstitial;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.BelbelixController;
import com.belbelix.androidsdk.BelbelixInitializer;
import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdLoadTask;
import com.belbelix.androidsdk.common.AdResponse;
import com.belbelix.androidsdk.common.ControllerStatus;
import com.belbelix.androidsdk.common.HttpClientFactory;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BelbelixInterstitial extends BelbelixController
        implements BelbelixInitializer {

    /**
     * IDLE means no fetch is in flight; LOADING runs from the start of a fetch until its response
     * is handled. After an ad is shown straight from a fetch, status stays LOADING until the state
     * is reset, so load calls are ignored while it is on screen.
     */
    private ControllerStatus        status = ControllerStatus.IDLE;

    protected InterstitialView      mAdView = null;

    protected BelbelixInterstitialListener mEventListener  = null;

    /**
     * Filled response waiting to be shown, or the one on screen; resetControllerState clears it.
     */
    protected AdResponse            mPreLoadedResponse      = null;

    /**
     * Set by showAd so that adResponseHasLoaded shows the ad as soon as the fetch returns instead
     * of only storing it.
     */
    private boolean                 showImmediately         = false;
    /**
     * Held weakly so the controller does not keep the Activity alive; a load keeps the first
     * Activity passed in, and each show replaces it with the Activity that shows the ad.
     */
    private WeakReference<Activity> mRef                    = null;




    // ##############################################################
    // ############ Interstitital Initialization & Loading ##########
    // ##############################################################

    public void loadAdForPlacement(final Activity ref, final String placement) {
        // Initializes with the application context, so a caller that skipped initialization still
        // gets a working SDK.
        if (!Belbelix.isInitialized()) {
            Belbelix.initialize(ref.getApplicationContext());
        }

        if (Belbelix.isSDKVersionSupported(this)) {
            // Only the first Activity is kept here; later loads leave it alone and only showAd
            // replaces it.
            if (mRef == null) {
                mRef = new WeakReference<Activity>(ref);
            }
            // Passes true for this caller-started load; showAd passes false for a fetch it starts
            // itself.
            internalLoadAdForPlacement(placement, true);
        }
    }

    public void setAdListener(BelbelixInterstitialListener listener) {
        mEventListener = listener;
    }

    private void internalLoadAdForPlacement(String placement, boolean preloaded) {
        if (Belbelix.isSDKVersionSupported(this)) {
            try {
                // A fetch starts only from IDLE; calls in any other state do nothing, so one
                // controller never has two fetches in flight.
                switch (status) {
                    case IDLE:
                        status = ControllerStatus.LOADING;

                        final AdLoadTask currentLoadTask = new AdLoadTask(preloaded,
                                1,
                                HttpClientFactory.create(),
                                new AdLoadTask.AdLoadTaskListener() {
                                    @Override
                                    public void onSuccess(AdResponse response) {
                                        // The response is handed on while status is still LOADING;
                                        // adResponseHasLoaded decides the next state.
                                        adResponseHasLoaded(response);
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        sendToAdListener(AdListenerEvents.adDidFailToLoad, null, e);
                                        // Resetting returns to IDLE so a later load is accepted
                                        // again.
                                        resetControllerState();
                                    }
                                });
                        // Runs the request for the placement; the callbacks above arrive later.
                        currentLoadTask.execute(placement);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                Map<String, String> tags = new HashMap<String, String>();
                tags.put("Caller", "Intersitital Helper");
                tags.put("Placement", placement);
                tags.put("Message", e.toString());
                AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_LOAD_AD.toString(), tags);

                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Could not load Ad for placement: " + e.toString());
            }
        }
    }



    // ##############################################################
    // ############# Interstitital Lifecycle management ##############
    // ##############################################################

    public void showAd(final Activity ref, String placement) {
        if (!Belbelix.isInitialized()) {
            Belbelix.initialize(ref.getApplicationContext());
        }

        if (Belbelix.isSDKVersionSupported(this)) {
            try {
                // Replaced on every show so the ad attaches to the Activity that asked for it, not
                // the one used for loading.
                mRef = new WeakReference<Activity>(ref);
                switch (status) {
                    case LOADING:
                        // A fetch is already under way; the flag makes adResponseHasLoaded show
                        // its result on arrival.
                        showImmediately = true;
                        break;

                    case IDLE:
                        // With nothing stored, showAd alone does the whole job: it starts one
                        // fetch and the ad appears when it returns; with a stored response the ad
                        // is shown at once.
                        if (mPreLoadedResponse == null) {
                            showImmediately = true;
                            internalLoadAdForPlacement(placement, false);
                        } else {
                            internalShowAd();
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Could not process internal displaying of ad: " + e.toString());
            }
        }

    }

    /**
     * Expects mRef and mPreLoadedResponse to be set; showAd records mRef before any path that
     * reaches here.
     */
    protected void internalShowAd() {
        // The weak reference is empty once the Activity is gone; resetting drops the stored
        // response too.
        if (mRef.get() == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not show Ad because no Activity was set");
            resetControllerState();
        } else {
            try {
                sendToAdListener(AdListenerEvents.adWillAppear, null, null);

                mAdView = new InterstitialView(mRef.get(), this);
                mAdView.loadHtmlAd(mPreLoadedResponse.getHtmlAd());

                // Activity.getFragmentManager exists from Honeycomb on, so older devices get the
                // view added straight onto the content root.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ViewGroup topView = ((ViewGroup)mRef.get().findViewById(android.R.id.content));
                    topView.addView(mAdView);
                } else {
                    final FragmentManager fm = mRef.get().getFragmentManager();
                    final InterstitialFragment iff = InterstitialFragment.newInstance(mAdView);
                    // The fragment is placed over the Activity's content container under a fixed
                    // tag.
                    fm.beginTransaction().add(android.R.id.content, iff,"BELBELIX_INTERSTITIAL_FRAGMENT").commit();
                    // Focus lets the key listener below receive back presses.
                    mAdView.requestFocus();

                    // set up a listener for the back key press
                    mAdView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only ACTION_DOWN counts, so one back press closes the ad once rather
                            // than on both down and up; returning true keeps the Activity from
                            // also handling it.
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                // The fragment is removed, and adWillClose sends the disappear
                                // events and resets the state, as the close link does.
                                fm.beginTransaction().remove(iff).commit();
                                adWillClose();
                                return true;
                            }
                            return false;
                        }
                    });
                }

                sendToAdListener(AdListenerEvents.adDidAppear, null, null);

            } catch (Exception e) {
                Map<String, String> tags = new HashMap<String, String>();
                tags.put("Caller", "InterstitialView");
                tags.put("Message", e.toString());
                tags.put("RequestID", mPreLoadedResponse.getRequestID());
                AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_SHOW_AD.toString(), tags);

                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Could not show Ad in WebView:" + e.toString());
                resetControllerState();
            }
        }
    }

    @Override
    public void sendToAdListener(AdListenerEvents event, String reason, Exception exception) {
        if (event == null && reason.isEmpty() && exception == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO,
                    "Failed to propagate event to BelbelixInterstitialListener");
        } else {
            // Without a listener, events are only logged and the load and show flow goes on as
            // usual.
            if (mEventListener == null) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO,
                        "Please set an BelbelixInterstitialListener to receive event details.");
            } else {
                try {
                    switch (event) {
                        case adWillAppear:
                            mEventListener.adWillAppear();
                            break;

                        case adDidAppear:
                            mEventListener.adDidAppear();
                            break;

                        case adWillDisappear:
                            mEventListener.adWillDisappear();
                            break;

                        case adDidDisappear:
                            mEventListener.adDidDisappear();
                            break;

                        case adDidLoad:
                            mEventListener.adDidLoad();
                            break;

                        case adDidNotLoad:
                            // adDidNotLoad is forwarded only with a reason, and adDidFailToLoad
                            // only with an exception; without one they are dropped.
                            if (reason != null) {
                                mEventListener.adDidNotLoad(reason);
                            }
                            break;

                        case adDidFailToLoad:
                            if (exception != null) {
                                mEventListener.adDidFailToLoad(exception);
                            }
                            break;

                        case userWillLeaveApp:
                            mEventListener.userWillLeaveApp();
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the listener are caught here so they cannot break the
                    // load or show flow.
                    AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                            "Could not send event [" + event.toString() + "] to BelbelixIntersitialListener: " + e.toString());
                }
            }
        }
    }



    // ##############################################################
    // #################### Base Class Callbacks ####################
    // ##############################################################

    @Override
    public void adHasLoaded() {
    }

    /**
     * A valid and filled response is stored and reported as loaded; a valid but unfilled one gives
     * adDidNotLoad with its message; an invalid one gives adDidFailToLoad wrapping the message.
     */
    @Override
    protected void adResponseHasLoaded(AdResponse response) {
        // validate response
        if (response.isValid()) {
            if (response.isFilled()) {
                if (showImmediately) {
                    mPreLoadedResponse = response;
                    sendToAdListener(AdListenerEvents.adDidLoad, null, null);
                    // Status is left as LOADING while this ad is on screen.
                    internalShowAd();
                } else {
                    mPreLoadedResponse = response;
                    sendToAdListener(AdListenerEvents.adDidLoad, null, null);
                    // Set status to IDLE
                    status = ControllerStatus.IDLE;
                }
            } else {
                sendToAdListener(AdListenerEvents.adDidNotLoad, response.getMessage(), null);
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                        "Could not fetch a Native Ad: " + response.getMessage());
                resetControllerState();
            }
        } else {
            sendToAdListener(AdListenerEvents.adDidFailToLoad, null, new Exception(response.getMessage()));
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                    "Could not validate a Native Ad: " + response.getMessage());
            resetControllerState();
        }

    }

    /**
     * Removes the view from its parent, the fragment's container or the content root, and destroys
     * the WebView before reset. If any step throws, it only logs, and later steps and the reset do
     * not run.
     */
    protected void adWillClose() {
        try {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            sendToAdListener(AdListenerEvents.adWillDisappear, null, null);
            mAdView.destroy();
            sendToAdListener(AdListenerEvents.adDidDisappear, null, null);
            resetControllerState();

        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                    "Could not close Ad: " + e.toString());
        }
    }

    protected void willRedirectOutsideApp(String url) {
        try {
            // userWillLeaveApp is sent before the view is torn down and the URL is opened in a
            // browser from the stored Activity.
            sendToAdListener(AdListenerEvents.userWillLeaveApp, null, null);
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            mAdView.destroy();

            Utils.redirectToBrowser(mRef.get(), url);
            resetControllerState();

        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not redirect outside app: " + e.toString());
        }
    }



    // ##############################################################
    // ###################### Other Methods ########################
    // ##############################################################

    public void resetControllerState() {
        // mRef is kept, so the next load reuses the earlier Activity unless showAd sets a new one.
        mPreLoadedResponse  = null;
        mAdView             = null;
        showImmediately     = false;
        status              = ControllerStatus.IDLE;
    }



    // ##############################################################
    // ######################### Initializer ########################
    // ##############################################################

    @Override
    public void initWithKey(String apiKey) {
        // These settings are passed to the static Belbelix methods and are not stored on this
        // controller.
        Belbelix.setKey(apiKey);
    }

    @Override
    public void setLogger(Boolean value, String level) {
        Belbelix.setLogger(value,level);
    }

    @Override
    public void setSandbox(boolean inSandbox) {
        Belbelix.setSandbox(inSandbox);
    }
}
