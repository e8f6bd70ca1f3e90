/*
 * Closes the dialog it was built with when clicked; the dashboard activity argument is not kept,
 * so the activity itself keeps running.
 */
package com.android.videoediting.listeners;

import android.app.Dialog;
import android.view.View;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DashboardDialogDismissListener(DashboardActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
