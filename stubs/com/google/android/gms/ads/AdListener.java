package com.google.android.gms.ads;

/** Stand-in for the ad network's listener (ads are not rebuilt here); no ad ever calls it. */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
