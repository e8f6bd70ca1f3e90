/*
 * Copies a bitmap into a new mutable ARGB_8888 bitmap and leaves the source unchanged. Bitmap.copy
 * returns null when the copy cannot be made.
 */
package com.android.videoediting.imaging;

import android.graphics.Bitmap;

/**
 * Bitmap helper of the slideshow frames.
 */
public class BitmapUtils {

    /**
     * Returns a mutable ARGB_8888 copy, the form the RenderScript blur (Element.U8_4) takes.
     */
    public static Bitmap mutableArgbCopy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
