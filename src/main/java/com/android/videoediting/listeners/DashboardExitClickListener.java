/*
 * Exit confirmation on the dashboard: a click dismisses the dialog first and then finishes the
 * activity, so the dialog window is not still showing when its activity is destroyed.
 */
package com.android.videoediting.listeners;

import android.app.Dialog;
import android.view.View;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardExitClickListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final Dialog dialog;

    public DashboardExitClickListener(DashboardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
