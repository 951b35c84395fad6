package com.sreckoinvitations.ads.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sreckoinvitations.ads.InitialisationAdsListener;
import com.sreckoinvitations.ads.InterstitialAdsListener;

/**
 * Stand-in for the ads library's manager (ads are not rebuilt here). It shows no ad: each
 * showAds call ends the absent ad at once through onAdsEnd, so the flows waiting on it go on.
 * Rate and more apps open the store with an ACTION_VIEW intent.
 */
public class AdsManager {

    public static void InitialisationAds(Context context, String linksUrl, InitialisationAdsListener listener) {
        listener.onInitalisationFinish();
    }

    public static void showAdsEntrance(InterstitialAdsListener listener, Context context) {
        listener.onAdsEnd();
    }

    public static void showAdsExit(InterstitialAdsListener listener, Context context) {
        listener.onAdsEnd();
    }

    public static void showAdsOnChangeFrame(InterstitialAdsListener listener, Context context) {
        listener.onAdsEnd();
    }

    public static void showAdsStickers(InterstitialAdsListener listener, Context context) {
        listener.onAdsEnd();
    }

    public static void openRate(Context context) {
        openStore(context, "market://details?id=" + context.getPackageName());
    }

    public static void openMoreApps(Context context) {
        openStore(context, "market://search?q=pub:" + context.getPackageName());
    }

    private static void openStore(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
