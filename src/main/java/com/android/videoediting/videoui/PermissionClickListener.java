/*
 * Snackbar action that repeats the storage request with the activity's permissions array and code
 * 1000. The answer arrives again in PermissionActivity.onRequestPermissionsResult.
 */
package com.android.videoediting.videoui;

import android.view.View;

import androidx.core.app.ActivityCompat;

// View click listener that asks for the permission again
public class PermissionClickListener implements View.OnClickListener
{
    public final PermissionActivity activity;
    public PermissionClickListener(final PermissionActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(final View view)
    {
        ActivityCompat.requestPermissions(activity, PermissionActivity.getPermissions(activity), 1000);
    }
}
