package com.github.lorderex.thinspo;

/**
 * Names of the analytics events the app sends.
 */
public class Analytics {

    /**
     * These names are sent as event categories, for example category=SCROLLS.
     */
    public enum EventType {
        AD_LOAD,
        BUTTON_CLICK,
        SCROLLS
    }
}
