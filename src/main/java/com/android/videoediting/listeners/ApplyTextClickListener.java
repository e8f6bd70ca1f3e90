/*
 * Copies the edit field's current text into the touch-drag activity's text preview on each click,
 * without rendering a bitmap or closing any dialog.
 */
package com.android.videoediting.listeners;

import android.view.View;
import android.widget.EditText;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class ApplyTextClickListener implements View.OnClickListener {
    public final TouchDragActivity activity;
    public final EditText textField;

    public ApplyTextClickListener(TouchDragActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        activity.textPreview.setText(textField.getText().toString());
    }
}
