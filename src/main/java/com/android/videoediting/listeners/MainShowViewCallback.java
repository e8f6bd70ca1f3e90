package com.android.videoediting.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.welvinex.tikotiko.activity.TouchDragActivity;

public class MainShowViewCallback extends AdListener {
    public final TouchDragActivity activity;

    public MainShowViewCallback(TouchDragActivity activity) {
        this.activity = activity;
    }

    /**
     * The banner becomes visible only once onAdLoaded() is called on this callback.
     */
    @Override
    public void onAdLoaded() {
        activity.bannerAd.setVisibility(View.VISIBLE);
    }
}
