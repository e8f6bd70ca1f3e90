/*
 * Moves from the splash screen to the dashboard when run. It starts DashboardActivity and then
 * finishes the splash, so pressing back from the dashboard does not return to it.
 */
package com.android.videoediting.listeners;

import android.content.Intent;

import com.welvinex.tikotiko.activity.DashboardActivity;
import com.welvinex.tikotiko.activity.SplashActivity;

public class SplashToDashboardRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashToDashboardRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Launch dashboard activity.
        Intent intent = new Intent(activity, DashboardActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
