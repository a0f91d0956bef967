package com.belbelix.androidsdk.common;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

/**
 * Stand-in for the Belbelix SDK's HTTP client factory.
 */
public class HttpClientFactory {

    public static HttpStack create() {
        return new HurlStack();
    }
}
