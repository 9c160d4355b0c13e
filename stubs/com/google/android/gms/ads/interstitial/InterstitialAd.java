/*
 * Stand-in for the ads SDK's InterstitialAd (com.google.android.gms.ads), an ad service, which is
 * not rebuilt here; this plain stand-in never serves an ad. load always reports no fill through
 * onAdFailedToLoad, so no InterstitialAd is ever made; show does nothing.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
    }

    public void show(Activity activity) {
    }
}
