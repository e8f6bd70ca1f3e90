/*
 * Shows the editor's interstitial ad, fetched through EditorActivity.getAd, as soon as loading
 * completes.
 */
package com.android.videoediting.listeners;

import com.google.android.gms.ads.AdListener;
import com.welvinex.tikotiko.activity.EditorActivity;

public class AdLoadedListener extends AdListener {
    public final EditorActivity activity;

    public AdLoadedListener(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the editor's interstitial as soon as it has loaded.
     */
    @Override
    public void onAdLoaded() {
        EditorActivity.getAd(activity).show();
    }
}
