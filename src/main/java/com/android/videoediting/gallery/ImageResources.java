package com.android.videoediting.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvinex.tikotiko.R;

/**
 * Adapter for the emoji grid. A tapped cell's position indexes resourceIds directly, so the grid
 * shows the images in that order.
 */
public class ImageResources extends BaseAdapter {
    public static int[] resourceIds = new int[]{R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3,
            R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6};
    public Context context;

    public ImageResources(Context c) {
        this.context = c;
    }

    public int getCount() {
        return resourceIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ImageView imageView = new ImageView(this.context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0f, Resources.getSystem().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            convertView = imageView;
        }
        ((ImageView) convertView).setImageResource(resourceIds[position]);
        return convertView;
    }
}
