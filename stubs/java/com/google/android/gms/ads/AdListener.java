// Stand-in for Google Mobile Ads' AdListener (the ad service is not served here).
// The stand-in never fills an ad, so it never calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
