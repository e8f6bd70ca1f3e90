/*
 * Cancels the dialog whose button was pressed, leaving the seconds-per-slide value as it was; the
 * activity is ignored.
 */
package com.android.videoediting.slideshow;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(SlideshowPreviewActivity activity) {

    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
