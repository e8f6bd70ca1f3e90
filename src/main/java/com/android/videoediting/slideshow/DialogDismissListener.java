/*
 * Dismiss handler for the back-button dialog; it takes the activity but does nothing on either
 * call.
 */
package com.android.videoediting.slideshow;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public DialogDismissListener(SlideshowPreviewActivity activity) {

    }

    @Override public void onDismiss(DialogInterface dialog) {

    }
}
