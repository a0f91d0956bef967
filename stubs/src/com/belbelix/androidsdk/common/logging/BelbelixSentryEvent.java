package com.belbelix.androidsdk.common.logging;

/**
 * Stand-in for the Belbelix SDK's error-report event names.
 */
public enum BelbelixSentryEvent {
    FAILED_TO_LOAD_AD,
    FAILED_TO_SHOW_AD
}
