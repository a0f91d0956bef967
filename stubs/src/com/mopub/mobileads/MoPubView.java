package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the MoPub banner: no ad network is asked; loadAd shows a plain grey bar and, later
 * on the main thread as a real banner would, reports it loaded to the listener.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private BannerAdListener mListener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.DKGRAY);
                setContentDescription("Banner " + mAdUnitId);
                if (mListener != null) {
                    mListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
