package com.android.videoediting.imaging;

import android.graphics.Bitmap;

/**
 * Bitmap helper of the slideshow frames.
 */
public class StringUtils {

    /**
     * Returns a mutable ARGB_8888 copy, the form the RenderScript blur (Element.U8_4) takes.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
