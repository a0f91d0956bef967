package com.belbelix.androidsdk.common;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.HttpStack;
import com.belbelix.androidsdk.Belbelix;

/**
 * Stand-in for the Belbelix SDK's ad request. The ad network is not asked: the answer is built from
 * the key and the placement and delivered later on the main thread, as a network answer would be,
 * so the client is not used.
 */
public class AdLoadTask {

    public interface AdLoadTaskListener {
        void onSuccess(AdResponse response);

        void onFailure(Exception e);
    }

    private final AdLoadTaskListener mListener;

    public AdLoadTask(boolean preloaded, int adCount, HttpStack client, AdLoadTaskListener listener) {
        mListener = listener;
    }

    public void execute(final String placement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onSuccess(new AdResponse(Belbelix.getKey(), placement));
            }
        });
    }
}
