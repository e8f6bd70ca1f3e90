/*
 * Confirm handler of the format dialog. It launches a new ConvertFormatTask bound to the editor,
 * then dismisses the dialog.
 */
package com.android.videoediting.listeners;

import android.app.Dialog;
import android.view.View;

import com.welvinex.tikotiko.activity.EditorActivity;

public class FormatDoneClickListener implements View.OnClickListener {
    public final EditorActivity activity;
    public final Dialog dialog;

    public FormatDoneClickListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Starts the conversion to the format picked in the dialog and closes the dialog.
     */
    @Override
    public void onClick(View v) {
        // A new task object is made on every click, so each confirmation starts its own
        // conversion.
        activity.new ConvertFormatTask().execute();
        dialog.dismiss();
    }
}
