/*
 * Empties the given edit field on each click; the touch-drag activity passed to the constructor is
 * not stored, so only the field is touched.
 */
package com.android.videoediting.listeners;

import android.view.View;
import android.widget.EditText;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class ClearTextClickListener implements View.OnClickListener {
    public final EditText textField;

    public ClearTextClickListener(TouchDragActivity activity, EditText textField) {
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        textField.setText("");
    }
}
