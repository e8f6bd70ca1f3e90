/*
 * Routes a click to the touch-drag activity's onBackPressed, so the button behaves like the system
 * back key.
 */
package com.android.videoediting.listeners;

import android.view.View;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class BackPressClickListener implements View.OnClickListener {
    public final TouchDragActivity activity;

    public BackPressClickListener(TouchDragActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
