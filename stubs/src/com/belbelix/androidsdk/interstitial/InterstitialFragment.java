package com.belbelix.androidsdk.interstitial;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Belbelix SDK's fragment that puts the interstitial's view over the content.
 */
public class InterstitialFragment extends Fragment {

    private InterstitialView mAdView;

    public static InterstitialFragment newInstance(InterstitialView adView) {
        InterstitialFragment fragment = new InterstitialFragment();
        fragment.mAdView = adView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mAdView;
    }
}
