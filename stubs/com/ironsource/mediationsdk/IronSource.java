package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the IronSource ad SDK (ads are not rebuilt here): it loads and shows no ad, so no
 * listener is ever called.
 */
public class IronSource {

    public static void init(Activity activity, String appKey) {
    }

    /**
     * Loads nothing, unlike the SDK.
     */
    public static void loadInterstitial() {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
