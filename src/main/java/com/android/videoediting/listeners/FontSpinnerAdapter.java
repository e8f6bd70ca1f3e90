/*
 * Spinner adapter that shows each font name in its own typeface, both in the closed spinner and in
 * the drop-down list. Both view methods let ArrayAdapter build or recycle the row and then set its
 * typeface by position. Position 0 gets the default typeface and positions 1 to 7 get font1
 * through font7, matching FontSelectedListener. The activity argument is not stored.
 */
package com.android.videoediting.listeners;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvinex.tikotiko.activity.TouchDragActivity;

public class FontSpinnerAdapter extends ArrayAdapter<String> {
    public final Typeface font1,font2,font3,font4,font5,font6,font7;

    public FontSpinnerAdapter(TouchDragActivity activity,
                       Context context, int textViewResourceId, String[] objects,
                       Typeface font1,Typeface font2,Typeface font3,Typeface font4,
                       Typeface font5,Typeface font6,Typeface font7) {
        // ArrayAdapter binds each string into the view named by textViewResourceId, and the casts
        // below require that view to be a TextView.
        super(context, textViewResourceId, objects);
        this.font1 = font1;
        this.font2 = font2;
        this.font3 = font3;
        this.font4 = font4;
        this.font5 = font5;
        this.font6 = font6;
        this.font7 = font7;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Setting null for row 0 resets a recycled view that last showed a custom font. For a
        // position above 7, a recycled view keeps the typeface of the row it last showed.
        if (position == 0)
            ((TextView) view).setTypeface(null);
        if (position == 1)
            ((TextView) view).setTypeface(font1);
        if (position == 2)
            ((TextView) view).setTypeface(font2);
        if (position == 3)
            ((TextView) view).setTypeface(font3);
        if (position == 4)
            ((TextView) view).setTypeface(font4);
        if (position == 5)
            ((TextView) view).setTypeface(font5);
        if (position == 6)
            ((TextView) view).setTypeface(font6);
        if (position == 7)
            ((TextView) view).setTypeface(font7);
        return view;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // getView styles the single row shown while the spinner is closed, using the same mapping;
        // for example, selecting row 3 shows it in font3.
        View view = super.getView(pos, convertView, parent);
        if (pos == 0)
            ((TextView) view).setTypeface(null);
        if (pos == 1)
            ((TextView) view).setTypeface(font1);
        if (pos == 2)
            ((TextView) view).setTypeface(font2);
        if (pos == 3)
            ((TextView) view).setTypeface(font3);
        if (pos == 4)
            ((TextView) view).setTypeface(font4);
        if (pos == 5)
            ((TextView) view).setTypeface(font5);
        if (pos == 6)
            ((TextView) view).setTypeface(font6);
        if (pos == 7)
            ((TextView) view).setTypeface(font7);
        return view;
    }
}
