/*
 * Ad listener that holds a navigation until the dashboard's interstitial is closed. On close it
 * requests a fresh ad on that same interstitial so one can be ready for the next launch, then
 * starts the intent it was built with.
 */
package com.android.videoediting.listeners;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardLaunchIntentCallback extends AdListener {
    public final DashboardActivity activity;
    public final Intent intent;

    public DashboardLaunchIntentCallback(DashboardActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onAdClosed() {
        // Load the next ad before continuing.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        activity.startActivity(intent);
    }
}
