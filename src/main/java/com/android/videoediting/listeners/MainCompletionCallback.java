package com.android.videoediting.listeners;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class MainCompletionCallback extends com.android.videoediting.La.a {
    public final TouchDragActivity activity;

    public MainCompletionCallback(TouchDragActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the activity's interstitial when d() is called.
     */
    @Override
    public void d() {
        activity.showInterstitial();
    }
}
