/*
 * Confirms a video split by setting segmentTime from the duration and splitCount, starting
 * SplitVideoTask and closing the dialog.
 */
package com.android.videoediting.listeners;

import android.app.Dialog;
import android.view.View;

import com.welvinex.tikotiko.activity.EditorActivity;

public class EditorConfirmClickListener implements View.OnClickListener {
    public final EditorActivity activity;
    public final Dialog dialog;

    public EditorConfirmClickListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.segmentTime = (int) (EditorActivity.videoDuration / activity.splitCount);
        // Example: duration 10 and splitCount 3 give segmentTime 3, so the split runs; splitCount
        // 1 gives 10, which returns early with the dialog still open.
        if ((int) EditorActivity.videoDuration <= activity.segmentTime)
            return;
        activity.new SplitVideoTask().execute();
        dialog.dismiss();
    }
}
