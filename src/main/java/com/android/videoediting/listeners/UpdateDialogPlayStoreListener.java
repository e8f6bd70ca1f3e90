/*
 * Update button of the version-check dialog. It closes the dialog, then opens the app's store
 * listing with ACTION_VIEW through the owner task's activity.
 */
package com.android.videoediting.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.videoediting.util.CommandLog;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class UpdateDialogPlayStoreListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final DashboardActivity.VersionCheckTask owner;

    public UpdateDialogPlayStoreListener(DashboardActivity.VersionCheckTask owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Dismisses first, then opens the https store page directly, with no market: attempt. The
     * package name comes from the owner's activity.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The id query parameter is filled with the package name. startActivity throws
        // ActivityNotFoundException if nothing on the device handles the https link.
        owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(CommandLog.newBuilder("https://play.google.com/store/apps/details?id=")
                        .append(owner.activity.getPackageName())
                        .toString()))
        );
    }
}
