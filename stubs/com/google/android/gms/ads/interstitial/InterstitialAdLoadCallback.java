/*
 * Stand-in for the ads SDK's InterstitialAdLoadCallback (com.google.android.gms.ads), an ad
 * service, which is not rebuilt here; this plain stand-in never serves an ad. MainActivity
 * overrides both methods and calls super.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
