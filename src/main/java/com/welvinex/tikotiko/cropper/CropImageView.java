/*
 * Draws a dimmed frame outside the crop rectangle and a white outline around it, and turns touches
 * into edge moves or whole-rectangle moves. A down event picks what is dragged, move events change
 * the static edges, and an up event turns an unmoved tap into a click on the parent. Any new size
 * resets the rectangle, so a choice made before a relayout is lost.
 */
package com.welvinex.tikotiko.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The crop rectangle laid over the video preview. Dragging near an edge or corner moves that edge,
 * dragging inside moves the whole rectangle. Its edges, in preview pixels, are the statics
 * cropLeft/cropTop/cropRight/cropBottom; CropActivity scales them to the video's pixels and keeps
 * the result in cropX/cropY/cropWidth/cropHeight.
 */
public class CropImageView extends View {

    public static float cropLeft, cropTop, cropRight, cropBottom;
    public static int cropX, cropY, cropWidth, cropHeight;

    /**
     * Bit flags, so a corner grab holds two edges at once, e.g. LEFT | TOP = 3; MOVE is only used
     * alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private final Paint paint = new Paint();
    /**
     * 24 dp in pixels (48 px at density 2). It is the grab distance around an edge and the least
     * gap kept between opposite edges, and divided by 12 it gives the outline width.
     */
    private final float handleSize;
    private final int touchSlop;
    /**
     * Zero means the current gesture was not taken.
     */
    private int dragging;
    private float lastX, lastY, downX, downY;
    /**
     * Becomes true once the finger goes past the touch slop from the down point, then stays true
     * for the rest of the gesture.
     */
    private boolean moved;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = 24 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(handleSize / 12);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Each new preview size starts with a rectangle 10% in from every side.
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Example: a 1000x500 view gives edges at 100, 50, 900 and 450.
        cropLeft = w * 0.1f;
        cropTop = h * 0.1f;
        cropRight = w * 0.9f;
        cropBottom = h * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), cropTop, paint);
        canvas.drawRect(0, cropBottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, cropTop, cropLeft, cropBottom, paint);
        canvas.drawRect(cropRight, cropTop, getWidth(), cropBottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // True when the touch lies within the rectangle's horizontal span widened by
            // handleSize on each side; nearY does the same vertically. Edge grabs therefore work
            // only along an edge, not on its far extension.
            boolean nearX = x > cropLeft - handleSize && x < cropRight + handleSize;
            boolean nearY = y > cropTop - handleSize && y < cropBottom + handleSize;
            dragging = 0;
            downX = x;
            downY = y;
            moved = false;
            // Left is tested before right, so when both are within reach the left edge wins; top
            // wins over bottom the same way.
            if (nearY && Math.abs(x - cropLeft) < handleSize) dragging |= LEFT;
            else if (nearY && Math.abs(x - cropRight) < handleSize) dragging |= RIGHT;
            if (nearX && Math.abs(y - cropTop) < handleSize) dragging |= TOP;
            else if (nearX && Math.abs(y - cropBottom) < handleSize) dragging |= BOTTOM;
            // Moving the whole rectangle needs a touch strictly inside it with no edge in reach.
            if (dragging == 0 && x > cropLeft && x < cropRight && y > cropTop && y < cropBottom) dragging = MOVE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moved |= Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
            if (dragging == MOVE) {
                // The step is clamped so no edge leaves the view: with cropLeft at 10, a step of
                // -30 becomes -10.
                float dx = clamp(x - lastX, -cropLeft, getWidth() - cropRight);
                float dy = clamp(y - lastY, -cropTop, getHeight() - cropBottom);
                cropLeft += dx;
                cropRight += dx;
                cropTop += dy;
                cropBottom += dy;
            }
            // A dragged edge jumps to the finger instead of moving by the step, and stays at least
            // handleSize away from the opposite edge.
            if ((dragging & LEFT) != 0) cropLeft = clamp(x, 0, cropRight - handleSize);
            if ((dragging & RIGHT) != 0) cropRight = clamp(x, cropLeft + handleSize, getWidth());
            if ((dragging & TOP) != 0) cropTop = clamp(y, 0, cropBottom - handleSize);
            if ((dragging & BOTTOM) != 0) cropBottom = clamp(y, cropTop + handleSize, getHeight());
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
            // A tap without a drag is the preview's click: play or pause.
            ((View) getParent()).performClick();
        }
        lastX = x;
        lastY = y;
        // Returning false on a down that hit nothing lets the touch reach the views below; such a
        // gesture then never reaches the up branch.
        return dragging != 0;
    }

    private static float clamp(float value, float min, float max) {
        // When min is above max, min wins.
        return Math.max(min, Math.min(max, value));
    }
}
