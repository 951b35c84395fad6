package com.sreckoinvitations.ads;

/** Stand-in for the ads library's initialisation listener (ads are not rebuilt here). */
public interface InitialisationAdsListener {
    void onInitalisationFinish();

    void onInitialisationError(String adsName, String error);
}
