/*
 * Opens the system's app-details settings screen for this app's own package when the bound view is
 * clicked. The PermissionActivity it was built with both starts that screen and supplies the
 * package name.
 */
package com.android.videoediting.videoui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

// View click listener that opens the app's settings page
public class SettingsClickListener implements View.OnClickListener
{
    public final PermissionActivity activity;
    public SettingsClickListener(final PermissionActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(final View view)
    {
        // The permission can then only be granted by hand on the app's details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
