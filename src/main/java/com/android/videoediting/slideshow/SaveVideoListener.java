/*
 * Positive-button handler for the back-button dialog: closes the dialog held in alertBuilder, then
 * starts encoding the slideshow into a video.
 */
package com.android.videoediting.slideshow;

import android.view.View;

public class SaveVideoListener implements View.OnClickListener {

    public final SlideshowPreviewActivity activity;

    public SaveVideoListener(SlideshowPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.alertBuilder.dismiss();
        activity.startEncoding();
    }
}
