/*
 * Supplies a fixed set of drawable icons to a grid or list, one image per entry in iconIds.
 * getView builds an ImageView of a fixed size the first time and afterwards only swaps the image
 * on recycled views. getItem and getItemId return placeholders, so callers must work from the
 * position.
 */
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

public class IconAdapter extends BaseAdapter {
    public Context context;
    public Integer[] iconIds = new Integer[]{R.drawable.zmp3, R.drawable.ztrim, R.drawable.zcrop, R.drawable.zfast, R.drawable.zslow, R.drawable.reverse, R.drawable.zconvert, R.drawable.zsnap, R.drawable.z100images, R.drawable.zmute, R.drawable.zsplit, R.drawable.zwatermark, R.drawable.emoji, R.drawable.merge, R.drawable.zresize, R.drawable.zrotate, R.drawable.zaddmp3, R.drawable.zgif};

    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public IconAdapter(Context c) {
        this.context = c;
    }

    public int getCount() {
        return this.iconIds.length;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            try {
                ImageView iconImageView = new ImageView(this.context);
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 65 dp is converted to pixels with the
                // system display metrics; at density 2.0 that is 130 px.
                int size = (int) TypedValue.applyDimension(1, 65.0f, Resources.getSystem().getDisplayMetrics());
                iconImageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
                iconImageView.setPadding(9, 11, 9, 11);
                convertView = iconImageView;
            } catch (Exception e) {
                return null;
            }
        }
        ((ImageView) convertView).setImageResource(this.iconIds[position].intValue());
        return convertView;
    }
}
