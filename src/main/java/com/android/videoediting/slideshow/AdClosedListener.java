/*
 * On interstitial close, calls the preview activity's showInterstitialAd, which shows an ad only
 * when one is loaded.
 */
package com.android.videoediting.slideshow;

import com.google.android.gms.ads.AdListener;

public class AdClosedListener extends AdListener {
    public final SlideshowPreviewActivity activity;

    public AdClosedListener(SlideshowPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public void onAdClosed() {
        activity.showInterstitialAd();
    }
}
