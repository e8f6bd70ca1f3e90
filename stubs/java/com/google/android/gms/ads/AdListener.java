// Stand-in for Google Mobile Ads' AdListener (the ad service is not served here).
// The stand-in has an ad at once: it calls these on the main looper (see InterstitialAd, AdView).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
