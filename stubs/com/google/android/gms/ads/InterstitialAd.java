package com.google.android.gms.ads;

/** Stand-in for the ad network's interstitial (ads are not rebuilt here); only a field type. */
public class InterstitialAd {
}
