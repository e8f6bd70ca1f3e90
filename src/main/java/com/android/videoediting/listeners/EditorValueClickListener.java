/*
 * Reads a frame interval from an edit field and stores it on the editor activity. When the
 * interval is non-zero and no longer than the video duration, it starts SnapshotSeriesTask; every
 * other case only shows a toast.
 */
package com.android.videoediting.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.EditorActivity;

public class EditorValueClickListener implements View.OnClickListener {
    public final EditorActivity activity;
    public final EditText textField;

    public EditorValueClickListener(EditorActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        if (textField.getText().toString().matches(""))
            Toast.makeText(activity.getApplicationContext(), R.string.toast_enter_value, Toast.LENGTH_LONG).show();
        else {
            // The text must parse as an int: parseInt throws NumberFormatException on anything
            // else, and nothing here catches it. The value is stored on the activity before
            // validation, so a refused interval still remains in frameInterval.
            activity.frameInterval = Integer.parseInt(textField.getText().toString());
            // An interval of 0 (fps=1/0, which ffmpeg refuses) or longer than videoDuration is
            // refused; an equal one passes. For example, with duration 10, interval 12 is refused
            // and 10 runs.
            if (activity.frameInterval == 0 || EditorActivity.videoDuration < activity.frameInterval || textField.getText().toString().matches("")) {
                Toast.makeText(activity.getApplicationContext(), R.string.toast_invalid, Toast.LENGTH_LONG)
                        .show();
            } else {
                activity.new SnapshotSeriesTask().execute();
            }
        }
    }
}
