/*
 * Runs the crop screen on a real six-second clip made by ffmpeg. The host can't decode the clip,
 * so its duration, size and frames are registered with the metadata shadow from ffprobe's
 * readings, and the video view's prepared callback is fired by hand. Touch helpers drag the crop
 * rectangle in view pixels and the trim bar's thumbs in seconds. Saving runs the real crop, and
 * the result is probed for width, height and duration. Further tests cover the timeline
 * thumbnails, a failed save, a trim range left from an earlier visit, and tap versus drag on the
 * preview.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;
import com.welvinex.tikotiko.cropper.CropImageView;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;
import com.welvinex.tikotiko.trimvideo.view.TimeLineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private Application app;
    private File video;
    private long ms;

    /** A 6 s 320x240 clip; the host has no decoder, so its metadata and frames are registered as ffprobe reads them. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        video = TestSupport.makeVideo(new File(app.getCacheDir(), "clip.mp4"), 6, "320x240");
        String path = video.getPath();
        String width = probe(video, "stream=width").get(0);
        String height = probe(video, "stream=height").get(0);
        // ffprobe reports seconds, which are multiplied by 1000 and rounded to whole milliseconds.
        ms = Math.round(Double.parseDouble(probe(video, "format=duration").get(0)) * 1000);
        // Both forms of source, the plain path and a Uri parsed from it, get the same metadata, so
        // either way of opening the clip finds it.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(path),
                DataSource.toDataSource(app, Uri.parse(path))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
            // One blank frame is registered every 10000 us from 0 to the end; for 6000 ms that is
            // 601 entries on a 10 ms grid.
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            for (long us = 0; us <= ms * 1000; us += 10_000) {
                ShadowMediaMetadataRetriever.addFrame(source, us, frame);
            }
        }
        new File(Environment.getExternalStorageDirectory(), "VEditor/Videos").mkdirs();   // made by MainActivity
    }

    /** The editor on the clip, then its crop tile. */
    private CropActivity openCrop() {
        // The intent comes from Mp3ActivityTest.fromEditor with tile 2, and the test requires it
        // to name CropActivity.
        Intent toCrop = Mp3ActivityTest.fromEditor(video, "" + ms, 2);
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        return Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
    }

    /** The VideoView never prepares here: its player reports the clip's size, as a device's would. */
    private static void prepare() throws Exception {
        MediaPlayer player = new MediaPlayer();
        // The shadow's size fields are set by reflection, so the player reports 320x240 to the
        // listener.
        ReflectionHelpers.setField(Shadow.extract(player), "videoWidth", 320);
        ReflectionHelpers.setField(Shadow.extract(player), "videoHeight", 240);
        // The listener the screen registered on the static video view is called directly with that
        // player, then the work it queued is run.
        shadowOf(K4LVideoTrimmer.videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 50 ms apart, so views that
     * read moves see a drag. With from equal to to, the gesture reads as a tap.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Drags a thumb of the trimmer's range bar from one time to another (seconds, on a 6 s range). */
    public static void dragRange(View bar, float from, float to) {
        // The bar's padding is read by reflection, and times map linearly over the width between
        // the paddings: 1.2 s on the 6 s range lands at pad + 0.2 * span.
        float pad = ReflectionHelpers.getField(bar, "padding");
        float span = bar.getWidth() - 2 * pad;
        float y = bar.getHeight() / 2f;
        drag(bar, pad + from / 6 * span, y, pad + to / 6 * span, y);
    }

    private File saved(CropActivity crop) throws Exception {
        crop.findViewById(R.id.btnDone).performClick();
        // The wait ends when the screen finishes, on success, or when any toast appears, on
        // failure, allowing up to 60 s for the real crop.
        until(() -> crop.isFinishing() || ShadowToast.getLatestToast() != null, 60);
        return new File(crop.outputPath);
    }

    @Test
    public void timelineShowsThumbnailsOfTheVideo() throws Exception {
        CropActivity crop = openCrop();
        TimeLineView timeline = crop.findViewById(R.id.timeLineView);

        until(() -> timeline.frames.size() > 0, 30);
        int thumb = TimeLineView.getThumbSize(timeline);
        // Square thumbs fill the width, so their count is ceil(width / thumb); for example, a
        // width of 700 with a thumb of 100 gives 7.
        assertEquals((int) Math.ceil(timeline.getWidth() / (float) thumb), timeline.frames.size());
        for (int i = 0; i < timeline.frames.size(); i++) {
            assertEquals(thumb, timeline.frames.valueAt(i).getWidth());
            assertEquals(thumb, timeline.frames.valueAt(i).getHeight());
        }
    }

    @Test
    public void editorCropsDraggedRectangleAndPickedRangeThenOpensMain() throws Exception {
        CropActivity crop = openCrop();
        prepare();
        // the rectangle over video pixels 80..240 x 60..180
        float scale = 320f / K4LVideoTrimmer.previewWidth;
        View rect = crop.findViewById(R.id.CropImage);
        // Drags the top-left corner first, then the bottom-right one.
        drag(rect, CropImageView.cropLeft, CropImageView.cropTop, 80.5f / scale, 60.5f / scale);
        drag(rect, CropImageView.cropRight, CropImageView.cropBottom, 240.5f / scale, 180.5f / scale);
        View bar = crop.findViewById(R.id.rangeSeekBar);
        // Start moves to 1.2 s and end to 3.6 s, leaving 2.4 s of output.
        dragRange(bar, 0, 1.2f);
        dragRange(bar, 6, 3.6f);

        File out = saved(crop);
        assertTrue(crop.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VEditor/Videos"), out.getParentFile());
        assertTrue(out.getName().matches("VidCrop_\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d{4}\\.mp4"));
        // 240 - 80 = 160 wide and 180 - 60 = 120 high.
        assertEquals("160", probe(out, "stream=width").get(0));
        assertEquals("120", probe(out, "stream=height").get(0));
        assertEquals(2.4, Double.parseDouble(probe(out, "format=duration").get(0)), 0.1);
    }

    @Test
    public void untouchedRangeCropsTheWholeVideo() throws Exception {
        View bar = openCrop().findViewById(R.id.rangeSeekBar);
        prepare();
        dragRange(bar, 0, 2);   // a range picked on an earlier visit, left unsaved
        dragRange(bar, 6, 4);
        // The reopened screen must start from the full range, not from the one the first visit
        // left behind.
        CropActivity crop = openCrop();
        prepare();

        File out = saved(crop);
        assertTrue(crop.isFinishing());
        assertEquals(6.0, Double.parseDouble(probe(out, "format=duration").get(0)), 0.1);
        // trimDuration is static and must reflect the full 6 s.
        assertEquals(6.0f, MediaUtils.trimDuration, 0.01f);
    }

    @Test
    public void failedCropSaysSoAndStays() throws Exception {
        CropActivity crop = openCrop();
        prepare();
        // Deleting the source makes the crop fail. The screen must then stay open, show the toast,
        // close its dialog and start nothing.
        assertTrue(video.delete());

        File out = saved(crop);
        assertFalse(out.exists());
        assertFalse(crop.isFinishing());
        assertEquals("Failed to save Video", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void tapOnThePreviewPlaysAndPausesWhileADragMovesTheRectangle() throws Exception {
        CropActivity crop = openCrop();
        prepare();
        View preview = crop.findViewById(R.id.layout_surface_view), rect = crop.findViewById(R.id.CropImage);
        // The centre of the crop rectangle in the preview's coordinates is the rectangle's offset
        // plus the middle of its crop edges.
        float x = rect.getLeft() + (CropImageView.cropLeft + CropImageView.cropRight) / 2;
        float y = rect.getTop() + (CropImageView.cropTop + CropImageView.cropBottom) / 2;
        // A drag that doesn't move is a tap: the first plays and the second pauses.
        drag(preview, x, y, x, y);
        assertTrue(K4LVideoTrimmer.videoView.isPlaying());
        drag(preview, x, y, x, y);
        assertFalse(K4LVideoTrimmer.videoView.isPlaying());

        float left = CropImageView.cropLeft;
        // A 20-pixel drag moves the left edge by the same 20 pixels without toggling playback.
        drag(preview, x, y, x - 20, y);
        assertEquals(left - 20, CropImageView.cropLeft, 0.01f);
        assertFalse(K4LVideoTrimmer.videoView.isPlaying());
    }
}
