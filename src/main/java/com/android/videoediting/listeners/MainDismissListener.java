/*
 * Dismiss listener for the main screen whose onDismiss has an empty body, so closing the dialog
 * triggers nothing here.
 */
package com.android.videoediting.listeners;

import android.content.DialogInterface;

import com.welvinex.tikotiko.activity.MainActivity;

public class MainDismissListener implements DialogInterface.OnDismissListener {

    public MainDismissListener(MainActivity activity) {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
