package com.android.videoediting.listeners;

import android.view.View;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class MainShowViewCallback extends com.android.videoediting.La.a {
    public final TouchDragActivity activity;

    public MainShowViewCallback(TouchDragActivity activity) {
        this.activity = activity;
    }

    /**
     * The banner becomes visible only once d() is called on this callback.
     */
    @Override
    public void d() {
        activity.bannerAd.setVisibility(View.VISIBLE);
    }
}
