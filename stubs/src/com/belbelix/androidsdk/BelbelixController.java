package com.belbelix.androidsdk;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdResponse;

/**
 * Stand-in for the Belbelix SDK's base of ad controllers.
 */
public abstract class BelbelixController {

    public abstract void sendToAdListener(AdListenerEvents event, String reason, Exception exception);

    public abstract void adHasLoaded();

    protected abstract void adResponseHasLoaded(AdResponse response);
}
