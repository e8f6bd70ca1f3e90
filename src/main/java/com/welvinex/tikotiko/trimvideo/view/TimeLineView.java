/*
 * Draws the thumbnails held in frames side by side, thumbSize pixels apart, at a fixed height of
 * one thumbnail. Loading starts with the view's width, either from setVideo once the view is laid
 * out or from onSizeChanged when the width changes. The loader reads the uri and size through the
 * static accessors and returns its frames through setFrames.
 */
package com.welvinex.tikotiko.trimvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.android.videoediting.task.KeyedHandler;
import com.android.videoediting.task.TaskRunner;
import com.android.videoediting.thumbnail.FrameLoaderTask;
import com.android.videoediting.thumbnail.FrameUpdater;
import com.welvinex.tikotiko.R;

/**
 * The trimmer's strip of square thumbnails, as many as cover its width; FrameLoaderTask takes them
 * from the video in the background and FrameUpdater hands them back on the main thread.
 */
public class TimeLineView extends View {

    /**
     * onDraw looks each frame up by key i, for i from 0 to size()-1, so frames belong under keys
     * 0, 1, 2 and so on.
     */
    public LongSparseArray<Bitmap> frames = new LongSparseArray<>();
    private final int thumbSize;
    private Uri videoUri;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbSize = getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }

    public static Uri getVideoSource(TimeLineView view) {
        return view.videoUri;
    }

    public static int getThumbSize(TimeLineView view) {
        return view.thumbSize;
    }

    public static void setFrames(TimeLineView view, LongSparseArray<Bitmap> frames) {
        // Posted with no delay so the frames are swapped in on the handler's thread rather than on
        // the loader's.
        KeyedHandler.postDelayed("", new FrameUpdater(view, frames), 0L);
    }

    // A new video reloads the thumbnails once the width is known.
    public void setVideo(Uri uri) {
        videoUri = uri;
        // Before layout the width is 0, and onSizeChanged starts the load instead.
        if (getWidth() > 0) {
            TaskRunner.submit(new FrameLoaderTask(this, "", 0L, "", getWidth()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is one thumbnail plus padding.
        int width = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int height = resolveSizeAndState(getPaddingTop() + getPaddingBottom() + thumbSize, heightMeasureSpec, 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A change in height alone keeps the current frames.
        if (w != oldW && videoUri != null) {
            TaskRunner.submit(new FrameLoaderTask(this, "", 0L, "", w));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.get(i);
            if (bitmap != null) {
                // With thumbSize 60, key 2 is drawn at x = 120.
                canvas.drawBitmap(bitmap, x, 0, null);
            }
            x += thumbSize;   // a frame that failed to load keeps its slot
        }
    }
}
