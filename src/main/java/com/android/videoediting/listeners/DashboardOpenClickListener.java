/*
 * On click, hands off to the dashboard's static requestStoragePermission with this activity;
 * whatever opens afterwards depends on that permission flow, not on this listener.
 */
package com.android.videoediting.listeners;

import android.view.View;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardOpenClickListener implements
        View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardOpenClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        DashboardActivity.requestStoragePermission(activity);

    }
}
