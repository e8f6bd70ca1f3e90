/*
 * Applies the seconds-per-slide value typed in the slide dialog by writing it to the activity's
 * slideCountInput label and recomputing the total duration label.
 */
package com.android.videoediting.slideshow;

import android.content.DialogInterface;
import android.widget.EditText;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;

public class SlideCountListener implements DialogInterface.OnClickListener {

    public final SlideshowPreviewActivity activity;
    public final EditText input;

    public SlideCountListener(SlideshowPreviewActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        // Empty, "0" and "00" are turned away, and the dialog is cancelled with the old value
        // kept. Otherwise, 5 pending images and "3" give a duration of 15 followed by the seconds
        // label.
        if (!input.getText().toString().matches("") && !input.getText().toString().matches("00")
                && !input.getText().toString().matches("0")) {
            activity.slideCountInput.setText(input.getText().toString());
            int seconds = Integer.parseInt(input.getText().toString());
            activity.slideDurationText.setText(MediaUtils.pendingFiles.size() * seconds + " " + activity.getResources()
                    .getString(R.string.lbl_seconds));
        } else {
            dialog.cancel();
        }
    }
}
