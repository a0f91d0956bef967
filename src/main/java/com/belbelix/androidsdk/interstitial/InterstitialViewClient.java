/*
 * Turns each link the ad page follows into a call on the owning BelbelixInterstitial: a close
 * command or a redirect out of the app.
 */
package com.belbelix.androidsdk.interstitial;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;

class InterstitialViewClient extends WebViewClient {

    private BelbelixInterstitial mAdapter  = null;



    public InterstitialViewClient(BelbelixInterstitial adapter) {
        mAdapter = adapter;
    }



    /**
     * Every navigation is intercepted: belbelix-scheme links are treated as SDK commands, and all
     * other links leave the app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load the URL itself, so the page never navigates
        // on its own.
        boolean result = true;
        try {
            final Uri uri = Uri.parse(url);
            // Any scheme containing "belbelix" is a command; a host containing "close" closes the
            // ad, and other such links are consumed and do nothing. Any other link, such as an
            // https one, leaves the app.
            if (uri.getScheme().contains("belbelix")) {
                if (uri.getHost().contains("close")) {
                    mAdapter.adWillClose();
                }
            } else {
                mAdapter.willRedirectOutsideApp(url);
            }

        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                    "Could not notify to parent adapter that web view is ready: " + e.toString());
            // On any exception, such as a URL with no scheme, false lets the WebView load the URL
            // itself.
            result = false;
        }
        return  result;
    }

}
