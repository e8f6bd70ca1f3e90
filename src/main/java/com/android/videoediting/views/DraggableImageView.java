/*
 * Draws a sticker bitmap at an offset that follows the finger. The offset lives in the public
 * left/top fields, which are set once on first layout and afterwards change only through moves.
 */
package com.android.videoediting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker (text or emoji bitmap) that the user drags with a finger. The view spans its parent
 * (no onMeasure override, so WRAP_CONTENT takes the whole space) and draws the bitmap at the
 * dragged offset, starting centred; capturing the view therefore keeps the sticker's place over
 * the video. A touch that misses the bitmap is passed on to the views below.
 */
public class DraggableImageView extends View {
    public final Bitmap bitmap;
    public float left, top;
    /**
     * Finger position of the previous accepted event, so each move adds only the step made since
     * then.
     */
    private float lastX, lastY;

    public DraggableImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first layout centres the bitmap, so a later resize keeps the place the user
        // dragged it to; for a 1080x1920 view and a 200x100 bitmap, left = 440 and top = 910.
        if (oldw == 0 && oldh == 0) {
            left = (w - bitmap.getWidth()) / 2f;
            top = (h - bitmap.getHeight()) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, left, top, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down event means this view gets no more events of that
                // gesture.
                if (x < left || y < top || x > left + bitmap.getWidth() || y > top + bitmap.getHeight()) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                left += x - lastX;
                top += y - lastY;
                invalidate();
                break;
        }
        // Stored on the down event too, so the first move is measured from where the finger
        // landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
