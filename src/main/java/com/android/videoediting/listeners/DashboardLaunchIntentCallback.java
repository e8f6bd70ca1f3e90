package com.android.videoediting.listeners;

import android.content.Intent;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardLaunchIntentCallback extends com.android.videoediting.La.a {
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
    public void a() {
        // Load the next ad before continuing.
        com.android.videoediting.La.g interstitial = activity.adHelper;
        com.android.videoediting.La.c request = new com.android.videoediting.La.c.a().a();
        interstitial.a.a(request.a);
        activity.startActivity(intent);
    }
}
