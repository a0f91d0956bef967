package com.belbelix.androidsdk;

/**
 * Stand-in for the Belbelix SDK's set-up interface.
 */
public interface BelbelixInitializer {

    void initWithKey(String apiKey);

    void setLogger(Boolean value, String level);

    void setSandbox(boolean inSandbox);
}
