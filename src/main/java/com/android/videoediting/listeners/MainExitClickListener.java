package com.android.videoediting.listeners;

import android.view.View;
import android.view.WindowManager;

import com.welvinex.tikotiko.activity.MainActivity;

public class MainExitClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is dismissed before finish() so no dialog window stays attached to the finishing
     * activity.
     */
    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        // Stop keeping the screen on.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The result of this check is not used.
        activity.premiumStatus.equals("free");
        activity.finish();
    }
}
