/*
 * Opens this app's store page so the user can rate it, addressing the page by the package name the
 * activity reports.
 */
package com.android.videoediting.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.videoediting.util.CommandLog;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class RateAppClickListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public RateAppClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The market: scheme needs an installed store app. When none can handle it, startActivity
        // throws ActivityNotFoundException and the catch retries with the web address of the same
        // page, built on the same package id.
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            activity
                    .startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    CommandLog.newBuilder("http://play.google.com/store/apps/details?id=")
                                            .append(activity.getPackageName())
                                            .toString()))
                    );
        }
    }
}
