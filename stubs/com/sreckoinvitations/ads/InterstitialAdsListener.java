package com.sreckoinvitations.ads;

/** Stand-in for the ads library's interstitial listener (ads are not rebuilt here). */
public interface InterstitialAdsListener {
    void onAdsStart();

    void onAdsEnd();

    void onAdsError(String adsName, String error);
}
