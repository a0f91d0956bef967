package com.belbelix.androidsdk.common;

import java.util.UUID;

/**
 * Stand-in for the Belbelix SDK's ad answer: without a key it is not valid, for an empty placement
 * it is not filled, else it holds an HTML ad with a close link and one link out of the app.
 */
public class AdResponse {

    private final String mKey;
    private final String mPlacement;
    private final String mRequestID = UUID.randomUUID().toString();

    public AdResponse(String key, String placement) {
        mKey = key;
        mPlacement = placement;
    }

    public boolean isValid() {
        return mKey != null && !mKey.isEmpty();
    }

    public boolean isFilled() {
        return mPlacement != null && !mPlacement.isEmpty();
    }

    public String getMessage() {
        if (!isValid()) {
            return "No API key set";
        }
        return isFilled() ? "Filled" : "No ad for this placement";
    }

    public String getHtmlAd() {
        return "<html><body style=\"background:#202060;color:#ffffff\">"
                + "<p>Ad for " + mPlacement + "</p>"
                + "<a href=\"https://example.com/ads/" + mPlacement + "\">Learn more</a> "
                + "<a href=\"belbelix://close\">Close</a>"
                + "</body></html>";
    }

    public String getRequestID() {
        return mRequestID;
    }
}
