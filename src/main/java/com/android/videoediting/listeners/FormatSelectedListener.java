/*
 * Keeps the editor's outputFormat in step with the format spinner by looking up the chosen row in
 * the formats array.
 */
package com.android.videoediting.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.welvinex.tikotiko.activity.EditorActivity;

public class FormatSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EditorActivity activity;
    /**
     * The entries must be in the same order as the spinner rows, because position indexes this
     * array directly.
     */
    public final String[] formats;

    public FormatSelectedListener(EditorActivity activity, String[] formats) {
        this.activity = activity;
        this.formats = formats;
    }

    /**
     * The chosen format name (e.g. "mp4") becomes the extension of the converted file.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.outputFormat = formats[position];
    }

    /**
     * Losing the selection leaves the last chosen format in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
