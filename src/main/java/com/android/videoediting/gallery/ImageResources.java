/*
 * Feeds the six smiley drawables to IconAdapter by copying resourceIds, in order, into its boxed
 * iconIds array.
 */
package com.android.videoediting.gallery;

import android.content.Context;

import com.welvinex.tikotiko.R;

/**
 * Adapter for the emoji grid, with the editor's icon cells. A tapped cell's position indexes
 * resourceIds directly, so the grid shows the images in that order.
 */
public class ImageResources extends IconAdapter {
    public static int[] resourceIds = new int[]{R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3,
            R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6};

    public ImageResources(Context c) {
        super(c);
        // iconIds is sized from resourceIds, so adding a drawable to that array is enough to grow
        // it.
        iconIds = new Integer[resourceIds.length];
        for (int i = 0; i < resourceIds.length; i++) {
            iconIds[i] = resourceIds[i];
        }
    }
}
