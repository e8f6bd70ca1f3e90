/*
 * Draws a tinted wrapper around a plain red drawable into a small bitmap and checks the colour it
 * paints as the tint is set, changed and cleared.
 */
package com.android.videoediting.tint;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TintedDrawableWrapperTest {

    /**
     * Draws into a fresh 4x4 bitmap and samples an inner pixel, so the value read is what the
     * wrapper painted over its bounds.
     */
    private static int drawnColor(TintedDrawableWrapper drawable) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void drawsInItsTintColourUntilTheTintIsDropped() {
        ColorDrawable red = new ColorDrawable(Color.RED);
        // The bounds must cover the bitmap, since a ColorDrawable fills only its bounds.
        red.setBounds(0, 0, 4, 4);
        TintedDrawableWrapper tinted = new TintedDrawableWrapper(red);
        assertEquals(Color.RED, drawnColor(tinted));

        tinted.setTint(Color.BLUE);
        assertEquals(Color.BLUE, drawnColor(tinted));

        // A null tint list is expected to return the wrapper to the wrapped drawable's own colour.
        tinted.setTintList(null);
        assertEquals(Color.RED, drawnColor(tinted));
    }
}
