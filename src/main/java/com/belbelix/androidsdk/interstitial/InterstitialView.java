/*
 * A WebView that renders an interstitial's HTML with JavaScript on, zoom off and a transparent
 * background. Its InterstitialViewClient is tied to the owning controller so that page navigations
 * reach it.
 */
package com.belbelix.androidsdk.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

public class InterstitialView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public InterstitialView(Context context, BelbelixInterstitial adapter) {
        // Built on the application context, so the view does not hold the Activity it is shown in.
        super(context.getApplicationContext());
        // wire up the interstitial adapter and the ViewClient
        setWebViewClient(new InterstitialViewClient(adapter));

        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        setBackgroundColor(Color.TRANSPARENT);

        setHorizontalScrollBarEnabled(true);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(false);

        setContentDescription("Interstitial WebView");
    }

    public void loadHtmlAd(String htmlAd) {
        // The markup is passed in as a string and loaded as UTF-8 HTML with no base URL and no
        // history URL.
        loadDataWithBaseURL(null, htmlAd, "text/html", "UTF-8", null);
    }
}
