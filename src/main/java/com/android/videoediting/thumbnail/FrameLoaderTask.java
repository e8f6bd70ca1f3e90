/*
 * Extracts evenly spaced thumbnail frames from the timeline view's video as a background task and
 * hands the resulting index-to-bitmap array to the view. It opens a MediaMetadataRetriever, reads
 * the duration, grabs one square frame per thumbnail slot across the given width and then releases
 * the retriever. Any throwable escaping the loading is rethrown unchanged, so Task.run still calls
 * finish.
 */
package com.android.videoediting.thumbnail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.LongSparseArray;

import com.android.videoediting.task.TaskRunner;
import com.welvinex.tikotiko.trimvideo.view.TimeLineView;

import java.util.HashMap;

public class FrameLoaderTask extends TaskRunner.Task {

    public final TimeLineView timeLineView;
    public final int width;

    public FrameLoaderTask(TimeLineView timeLineView, String tag, long delayMillis, String key, int width) {
        super(tag, delayMillis, key);
        this.timeLineView = timeLineView;
        this.width = width;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void execute() {
        try {
            LongSparseArray<Bitmap> newFrames = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                newFrames = new LongSparseArray<>();
                newFrames.clear();
                timeLineView.frames.clear();
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(timeLineView.getContext(), TimeLineView.getVideoSource(timeLineView));
            } catch (RuntimeException ex) {
                // If the Context-and-Uri source throws a RuntimeException, the source is retried
                // as a path string with no request headers.
                mediaMetadataRetriever.setDataSource(String.valueOf(TimeLineView.getVideoSource(timeLineView)), new HashMap());
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return;
            }
            long videoLengthUs = 10000;
            try {
                // Duration metadata is in milliseconds and getFrameAtTime takes microseconds,
                // hence the factor 1000. A missing or non-numeric value makes parseInt throw
                // NumberFormatException, which leaves the 10,000 µs default.
                videoLengthUs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            } catch (NumberFormatException nfe) {

            }
            int thumbWidth = TimeLineView.getThumbSize(timeLineView);
            int thumbHeight = TimeLineView.getThumbSize(timeLineView);
            // For example, width 1000 and thumb size 120 give ceil(8.33) = 9 slots, and a 30 s
            // video then gives a partition of 3,333,333 µs, sampling 0, 3.33 s and so on up to
            // 26.67 s. A width of 0 gives 0 slots, and the division below throws
            // ArithmeticException.
            int totalThumbsCount = (int) Math.ceil((float) width / (float) thumbWidth);
            long partition = videoLengthUs / totalThumbsCount;
            for (int i = 0; i < totalThumbsCount; ++i) {
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createScaledBitmap(mediaMetadataRetriever.getFrameAtTime(i * partition, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), thumbWidth, thumbHeight, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed frame stores null at its index so slot positions stay aligned with
                    // time.
                    bitmap = null;
                }
                newFrames.put((long) i, bitmap);
            }
            mediaMetadataRetriever.release();
            TimeLineView.setFrames(timeLineView, newFrames);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
