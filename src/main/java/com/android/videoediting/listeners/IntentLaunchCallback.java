package com.android.videoediting.listeners;

import android.content.Intent;

public class IntentLaunchCallback extends com.google.android.gms.ads.AdListener {
    public final Intent intent;

    /**
     * The activity is read through the owner listener. The steps match
     * DashboardLaunchIntentCallback: load call first, then the launch.
     */
    public IntentLaunchCallback(DashboardStartMainClickListener owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    public final DashboardStartMainClickListener owner;

    @Override
    public void onAdClosed() {
        // Load the next ad before continuing.
        com.google.android.gms.ads.InterstitialAd interstitial = owner.activity.interstitialAd;
        com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitial.loadAd(request);
        // Launch main activity.
        owner.activity.startActivity(intent);
    }
}
