/*
 * Stand-in for the ads SDK's MobileAds (com.google.android.gms.ads), an ad service, which is not
 * rebuilt here; this plain stand-in never serves an ad. initialize only calls the listener back,
 * from MainActivity.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
