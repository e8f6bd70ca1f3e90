// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here).
// It never fills: isLoaded() is false, so every "show the ad if loaded, else go on" path goes on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Never called back: no ad ever loads. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
