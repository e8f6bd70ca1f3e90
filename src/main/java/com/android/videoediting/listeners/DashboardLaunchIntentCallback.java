package com.android.videoediting.listeners;

import android.content.Intent;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardLaunchIntentCallback extends com.google.android.gms.ads.AdListener {
    public final DashboardActivity activity;
    public final Intent intent;

    public DashboardLaunchIntentCallback(DashboardActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * A new request object is built on every call. The intent is started only after the load call
     * returns.
     */
    @Override
    public void onAdClosed() {
        // Load the next ad before continuing.
        com.google.android.gms.ads.InterstitialAd interstitial = activity.interstitialAd;
        com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitial.loadAd(request);
        activity.startActivity(intent);
    }
}
