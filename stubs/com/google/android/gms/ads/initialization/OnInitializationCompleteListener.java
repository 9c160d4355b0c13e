/*
 * Stand-in for the ads SDK's OnInitializationCompleteListener (com.google.android.gms.ads), an ad
 * service, which is not rebuilt here; this plain stand-in never serves an ad.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
