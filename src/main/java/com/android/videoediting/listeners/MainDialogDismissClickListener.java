/*
 * Click handler for the main screen that closes the activity's current dialog field; it reads the
 * field at click time, not at construction.
 */
package com.android.videoediting.listeners;

import android.view.View;

import com.welvinex.tikotiko.activity.MainActivity;

public class MainDialogDismissClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainDialogDismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Requires activity.dialog to be non-null when clicked.
     */
    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
