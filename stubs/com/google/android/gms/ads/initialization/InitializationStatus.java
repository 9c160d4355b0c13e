/*
 * Stand-in for the ads SDK's InitializationStatus (com.google.android.gms.ads), an ad service,
 * which is not rebuilt here; this plain stand-in never serves an ad. MobileAds.initialize passes
 * one to its listener; the app reads nothing from it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
