package com.belbelix.androidsdk.common;

/**
 * Stand-in for the Belbelix SDK's listener events.
 */
public enum AdListenerEvents {
    adDidLoad,
    adDidNotLoad,
    adDidFailToLoad,
    adWillAppear,
    adDidAppear,
    adWillDisappear,
    adDidDisappear,
    userWillLeaveApp
}
