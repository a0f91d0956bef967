package com.belbelix.androidsdk.interstitial;

/**
 * Stand-in for the Belbelix SDK's interstitial listener.
 */
public interface BelbelixInterstitialListener {

    void adDidLoad();

    void adDidNotLoad(String reason);

    void adDidFailToLoad(Exception e);

    void adWillAppear();

    void adDidAppear();

    void adWillDisappear();

    void adDidDisappear();

    void userWillLeaveApp();
}
