/*
 * Holds one thumbnail bitmap with its index, progress and scale values. setBitmap caches the
 * bitmap's width and height, so passing null there throws NullPointerException.
 */
package com.android.videoediting.thumbnail;

import android.graphics.Bitmap;

public class ThumbnailFrame {

    public int index;
    public Bitmap bitmap;

    public float progress, scaleX = 0.0f, scaleY = 0.0f;
    public int width, height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

}
