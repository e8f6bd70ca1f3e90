/*
 * Swaps a new frame array into the timeline view and invalidates it to force a redraw;
 * View.invalidate requires the UI thread, so run belongs on the main looper.
 */
package com.android.videoediting.thumbnail;

import android.util.LongSparseArray;

import com.welvinex.tikotiko.trimvideo.view.TimeLineView;

public class FrameUpdater implements Runnable {
    public final TimeLineView timeLineView;
    public final LongSparseArray frames;

    public FrameUpdater(TimeLineView timeLineView, LongSparseArray frames) {
        this.timeLineView = timeLineView;
        this.frames = frames;
    }

    @Override
    public void run() {
        timeLineView.frames = frames;
        timeLineView.invalidate();
    }
}
