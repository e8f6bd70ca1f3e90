/*
 * Ad listener that, for the touch-drag activity, turns the end of an ad load into an immediate
 * call to showInterstitial; no other ad events are handled here.
 */
package com.android.videoediting.listeners;

import com.google.android.gms.ads.AdListener;
import com.welvinex.tikotiko.activity.TouchDragActivity;

public class MainCompletionCallback extends AdListener {
    public final TouchDragActivity activity;

    public MainCompletionCallback(TouchDragActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the activity's interstitial when onAdLoaded() is called.
     */
    @Override
    public void onAdLoaded() {
        activity.showInterstitial();
    }
}
