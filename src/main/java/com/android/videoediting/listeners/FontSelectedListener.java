/*
 * Applies the font picked in a spinner to the touch-drag activity's text preview, after recoloring
 * the spinner's shown selection by casting its first child to TextView, which requires a TextView
 * item layout. Position 0 clears the typeface and positions 1 to 7 map to font1 through font7, in
 * the same order FontSpinnerAdapter uses to render the rows. Any other position leaves the
 * preview's typeface as it was.
 */
package com.android.videoediting.listeners;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class FontSelectedListener implements AdapterView.OnItemSelectedListener {
    public final TouchDragActivity activity;
    public final Typeface font1,font2,font3,font4,font5,font6,font7;

    public FontSelectedListener(TouchDragActivity activity, Typeface font1, Typeface font2, Typeface font3,
                         Typeface font4, Typeface font5, Typeface font6, Typeface font7) {
        this.activity = activity;
        this.font1 = font1;
        this.font2 = font2;
        this.font3 = font3;
        this.font4 = font4;
        this.font5 = font5;
        this.font6 = font6;
        this.font7 = font7;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#" + "868585"));

        // Example: position 3 sets font3, while position 0 passes null, which restores the default
        // typeface.
        if (position == 0)
            activity.textPreview.setTypeface(null);
        if (position == 1)
            activity.textPreview.setTypeface(font1);
        if (position == 2)
            activity.textPreview.setTypeface(font2);
        if (position == 3)
            activity.textPreview.setTypeface(font3);
        if (position == 4)
            activity.textPreview.setTypeface(font4);
        if (position == 5)
            activity.textPreview.setTypeface(font5);
        if (position == 6)
            activity.textPreview.setTypeface(font6);
        if (position == 7)
            activity.textPreview.setTypeface(font7);
    }

    /**
     * When nothing is selected, the preview keeps whatever typeface it already has.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
