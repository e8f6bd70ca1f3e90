/*
 * Ad listener used by DashboardStartMainClickListener. It reaches the dashboard activity through
 * that owner, and once the interstitial closes it reloads the ad and starts the stored intent.
 */
package com.android.videoediting.listeners;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class IntentLaunchCallback extends AdListener {
    public final Intent intent;

    public IntentLaunchCallback(DashboardStartMainClickListener owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    public final DashboardStartMainClickListener owner;

    @Override
    public void onAdClosed() {
        // Load the next ad before continuing.
        owner.activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Launch main activity.
        owner.activity.startActivity(intent);
    }
}
