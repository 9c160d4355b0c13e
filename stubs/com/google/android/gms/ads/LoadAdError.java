/*
 * Stand-in for the ads SDK's LoadAdError (com.google.android.gms.ads), an ad service, which is not
 * rebuilt here; this plain stand-in never serves an ad. InterstitialAd.load hands one (no fill) to
 * onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
