package com.belbelix.androidsdk.common;

/**
 * Stand-in for the Belbelix SDK's controller states.
 */
public enum ControllerStatus {
    IDLE,
    LOADING
}
