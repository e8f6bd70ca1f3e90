/*
 * Dashboard share button handler that delegates entirely to AdManager.shareApp with the activity
 * as context; it keeps no state beyond the activity reference.
 */
package com.android.videoediting.listeners;

import android.view.View;

import com.android.videoediting.ads.AdManager;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardShareClickListener implements
        View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardShareClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.shareApp(activity);
    }
}
