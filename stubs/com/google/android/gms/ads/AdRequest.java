/*
 * Stand-in for the ads SDK's AdRequest (com.google.android.gms.ads), an ad service, which is not
 * rebuilt here; this plain stand-in never serves an ad. It carries nothing; the app only builds one
 * and passes it on.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
