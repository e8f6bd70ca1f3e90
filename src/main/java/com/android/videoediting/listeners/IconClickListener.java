/*
 * Forwards a click to the editor's onBackPressed, so whatever Back does there, including any
 * override, also happens on this click.
 */
package com.android.videoediting.listeners;

import android.view.View;

import com.welvinex.tikotiko.activity.EditorActivity;

public class IconClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public IconClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * The top-left icon acts like the system Back key, as it does in the tool screens.
     */
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
