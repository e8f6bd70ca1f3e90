/*
 * Base activity that checks the write-external-storage permission and asks for it with request
 * code 1000 when it is missing. The answer goes to the empty hooks onPermissionGranted and
 * onPermissionDenied, which subclasses override. On denial it shows an indefinite Snackbar on
 * anchorView. The Snackbar offers a retry or a settings shortcut. setAnchorView must be called
 * before a denial can arrive, because Snackbar.make needs a view.
 */
package com.android.videoediting.videoui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;
import com.welvinex.tikotiko.R;

// Checks for and requests the permission to write external storage
public class PermissionActivity extends  VideoBaseActivity {
    public View anchorView;
    public final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public void requestStoragePermission()
    {
        // When the permission is already granted, onPermissionGranted runs at once, with no dialog
        // and no result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            onPermissionGranted();
        }
        else
        {
            ActivityCompat.requestPermissions(this, permissions, 1000);
        }
    }
    public void setAnchorView(View v)
    {
        anchorView = v;
    }
    public static String[] getPermissions(final PermissionActivity activity)
    {
        return activity.permissions;
    }
    public void onPermissionGranted()
    {

    }
    public void onPermissionDenied()
    {

    }
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, an empty result from a cancelled request, or a denied first
        // entry all count as denial. Only index 0 is checked because one permission is requested.
        if (requestCode != 1000 || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
        {
            onPermissionDenied();
            // A true result leads to a retry action. A false result means asking again shows no
            // dialog, so the user is sent to settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                final Snackbar snackbar = Snackbar.make(anchorView, getString(R.string.permission_info), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.permission_ok), new PermissionClickListener(this));
                snackbar.show();
            }
            else
            {
                final Snackbar snackbar = Snackbar.make(anchorView, getString(R.string.permission_force), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.permission_settings), new SettingsClickListener(this));
                snackbar.show();
            }
        }
        else
        {
            onPermissionGranted();
        }
    }
}
