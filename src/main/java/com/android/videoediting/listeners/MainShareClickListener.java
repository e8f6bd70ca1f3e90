/*
 * Main screen share handler that passes the activity to AdManager.shareApp on each click and keeps
 * no other state.
 */
package com.android.videoediting.listeners;

import android.view.View;

import com.android.videoediting.ads.AdManager;
import com.welvinex.tikotiko.activity.MainActivity;

public class MainShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.shareApp(activity);
    }
}
