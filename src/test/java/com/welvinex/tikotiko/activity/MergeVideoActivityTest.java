/*
 * Tests the merge tool under Robolectric with real clips made by ffmpeg. Every test opens the
 * editor on a.mp4 and taps tile 13. add stands in for the video picker: it clicks Add, checks the
 * picker was started for a result, then hands back a path under "videofilemerge" as the picker's
 * grid does. clip registers each file's duration and one frame with the metadata shadow by path,
 * so the activity can read them without a real retriever. The tests check the five-slot limit, the
 * order and ranges of the merged output, failure on a missing clip and both ways back out.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.makeVideo;
import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.run;
import static com.welvinex.tikotiko.TestSupport.until;
import static com.welvinex.tikotiko.activity.Mp3ActivityTest.diff;
import static com.welvinex.tikotiko.activity.Mp3ActivityTest.frame;
import static com.welvinex.tikotiko.activity.Mp3ActivityTest.fromEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.customVideo.MyVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MergeVideoActivityTest {
    private File storage;
    private File first;

    @Before
    public void setUp() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        new File(storage, "VEditor/Videos").mkdirs();
        // The editor's own video, always in the first slot.
        first = clip("a.mp4", 320, 240);
    }

    /** A 3-second clip (through the filter, if any) known to the metadata retriever as the app reads it. */
    private File clip(String name, int width, int height, String... filter) throws Exception {
        File file = makeVideo(new File(storage, "DCIM/" + name), 3, width + "x" + height);
        // A filter makes a clip look clearly different from the others: the plain file is renamed,
        // then ffmpeg writes the filtered copy back under the clip's name.
        if (filter.length > 0) {
            File plain = new File(storage, "plain.mp4");
            assertTrue(file.renameTo(plain));
            run("ffmpeg", "-v", "error", "-i", plain.getPath(), "-vf", filter[0], file.getPath());
        }
        // 3000 ms matches the three seconds makeVideo was asked for.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // A blank bitmap of the clip's own size is what the retriever returns for a frame.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return file;
    }

    private MergeVideoActivity open() {
        Intent intent = fromEditor(first, "3000", 13);
        assertEquals(MergeVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MergeVideoActivity.class, intent).setup().get();
    }

    /** Add video: the picker opens, and hands back the path as its grid does. */
    private static void add(MergeVideoActivity merge, File video) {
        merge.findViewById(R.id.btnaddvideo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(merge).getNextStartedActivityForResult();
        assertEquals(MyVideoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The static flag is set while the picker is open; the test later uses it to show that no
        // picker was opened.
        assertTrue(MergeVideoActivity.isPickingVideo);
        shadowOf(merge).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("videofilemerge", video.getPath()).putExtra("position", 13));
    }

    @Test
    public void addsClipsIntoSlotsUpToFive() throws Exception {
        MergeVideoActivity merge = open();
        // With only the editor's clip loaded, Done asks for at least two videos.
        merge.doneButton.performClick();
        assertEquals(merge.getString(R.string.toast_at_least_two_videoselect), ShadowToast.getTextOfLatestToast());

        File other = clip("b.mp4", 320, 240);
        add(merge, other);
        add(merge, other);
        assertEquals(View.VISIBLE, merge.videoSlot2.getVisibility());
        assertEquals(View.VISIBLE, merge.videoSlot3.getVisibility());
        assertEquals(View.GONE, merge.videoSlot4.getVisibility());
        // paths holds the first clip plus the two added: 3.
        assertEquals(3, merge.segmentData.paths.size());

        add(merge, other);
        add(merge, other);
        assertEquals(View.VISIBLE, merge.videoSlot5.getVisibility());
        // Five slots are filled (1 + 4 added), so a sixth Add opens nothing and shows the limit
        // toast.
        merge.findViewById(R.id.btnaddvideo).performClick();
        assertFalse(MergeVideoActivity.isPickingVideo);   // no picker opened
        assertEquals(merge.getString(R.string.toast_max_5_video_merge), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergesTheChosenRangesInSlotOrder() throws Exception {
        File second = clip("b.mp4", 320, 240, "negate");
        File third = clip("c.mp4", 160, 120, "vflip");

        MergeVideoActivity merge = open();
        add(merge, second);
        add(merge, third);
        // Tapping slot 2 points the trimmer at clip 2; tapping slot 3 moves off it, keeping its
        // 1..3 s range.
        merge.videoSlot2.performClick();
        merge.trimmer.onRangeSeekBarValuesChanged(null, 1f, 3f);   // clip 2: 1..3 s; clips 1 and 3 untouched
        merge.videoSlot3.performClick();
        merge.doneButton.performClick();

        // The merge runs in the background; the screen finishes once the output is saved, with 180
        // as the wait limit.
        until(merge::isFinishing, 180);
        assertEquals(MainActivity.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
        File[] out = new File(storage, "VEditor/Videos").listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().startsWith("VidMerge_"));
        // The output takes the third clip's 160x120 size.
        assertEquals("[160, 120]", probe(out[0], "stream=width,height").toString());
        // The lengths add up to 3 + 2 + 3 = 8 s, within 0.3 s.
        assertEquals(8.0, Double.parseDouble(probe(out[0], "format=duration").get(0)), 0.3);
        // Sample times follow the slot order: 1.5 s is clip 1 at 1.5 s, 4.0 s is 1 s into clip 2's
        // range (its 2.0 s), and 6.5 s is clip 3 at 1.5 s.
        assertTrue(diff(frame(out[0], 1.5), frame(first, 1.5)) < 8);
        assertTrue(diff(frame(out[0], 4.0), frame(second, 2.0)) < 8);
        assertTrue(diff(frame(out[0], 6.5), frame(third, 1.5)) < 8);
    }

    @Test
    public void unreadableClipShowsToastAndStays() throws Exception {
        MergeVideoActivity merge = open();
        add(merge, clip("b.mp4", 320, 240));
        // Deleted after both slots are set, so only the merge command fails.
        assertTrue(first.delete());
        merge.doneButton.performClick();

        until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
        assertFalse(merge.progressDialog.isShowing());
        assertFalse(merge.isFinishing());
    }

    @Test
    public void backingOutOfThePickerKeepsTheClips() {
        MergeVideoActivity merge = open();
        merge.findViewById(R.id.btnaddvideo).performClick();
        // A cancelled pick with no data adds nothing and leaves the screen open.
        shadowOf(merge).receiveResult(shadowOf(merge).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, merge.segmentData.paths.size());
        assertFalse(merge.isFinishing());
    }

    @Test
    public void backReturnsToTheEditorWithTheVideo() {
        MergeVideoActivity merge = open();
        // Cleared first so the assertion shows that going back sets it.
        EditorActivity.needsVideoLoad = false;
        merge.findViewById(R.id.imgicon).performClick();

        Intent editor = shadowOf(merge).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(first.getPath(), editor.getStringExtra("videofilename"));
        assertTrue(EditorActivity.needsVideoLoad);
        assertTrue(merge.isFinishing());
    }
}
