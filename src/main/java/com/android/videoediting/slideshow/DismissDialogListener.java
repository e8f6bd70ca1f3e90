/*
 * Negative-button handler for the back-button dialog: closes the dialog held in the activity's
 * alertBuilder field, which must already be set.
 */
package com.android.videoediting.slideshow;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {

    public final SlideshowPreviewActivity activity;

    public DismissDialogListener(SlideshowPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.alertBuilder.dismiss();
    }
}
