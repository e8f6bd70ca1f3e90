/*
 * Close button of the update dialog shown by DashboardActivity.VersionCheckTask. A click dismisses
 * that dialog and nothing more.
 */
package com.android.videoediting.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class UpdateDialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    /**
     * Only the dialog is kept; the owning VersionCheckTask is not stored.
     */
    public UpdateDialogDismissListener(DashboardActivity.VersionCheckTask owner, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
