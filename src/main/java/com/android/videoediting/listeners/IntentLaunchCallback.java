package com.android.videoediting.listeners;

import android.content.Intent;

public class IntentLaunchCallback extends com.android.videoediting.La.a {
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
    public void a() {
        // Load the next ad before continuing.
        com.android.videoediting.La.g interstitial = owner.activity.adHelper;
        com.android.videoediting.La.c request = new com.android.videoediting.La.c.a().a();
        interstitial.a.a(request.a);
        // Launch main activity.
        owner.activity.startActivity(intent);
    }
}
