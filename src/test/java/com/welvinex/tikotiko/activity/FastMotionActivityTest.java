/*
 * Runs the editor's speed, resize and rotate tools end to end under Robolectric on a real
 * six-second 320x240 clip. Each test opens the editor on the clip, taps a grid tile and builds
 * FastMotionActivity from the intent the editor starts. The test may then move the trimmer range.
 * save presses Done, waits for the move to MainActivity and picks the one output from
 * VEditor/Videos. probe then reads that file's duration, size and stream types. The calls must
 * come in the order open, optional range, save, because save expects both a started activity and
 * exactly one file with the given prefix.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.makeVideo;
import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;

import com.welvinex.tikotiko.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FastMotionActivityTest {
    /**
     * The folder lives for the whole class, so the clip made in it is shared by every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static so makeVideo runs once per class; it is made lazily in setUp because the rule's
     * folder exists only once the rule has been applied.
     */
    private static File clip;
    private File videos;

    @Before
    public void setUp() throws Exception {
        if (clip == null) {
            clip = makeVideo(new File(tmp.getRoot(), "clip.mp4"), 6, "320x240");
        }
        // Made before each test so the tool has a folder to write to and listFiles in save returns
        // an array rather than null.
        videos = new File(Environment.getExternalStorageDirectory(), "VEditor/Videos");
        videos.mkdirs();
    }

    /** Opens the editor on the video (its length as the device reports it) and taps a tool of its grid. */
    static Intent tapTool(File video, int position) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // probe gives the duration in seconds as text; a value of 6.0 becomes 6000 ms after
        // rounding.
        long ms = Math.round(Double.parseDouble(probe(video, "format=duration").get(0)) * 1000);
        // The metadata shadow answers only for a data source registered the same way, so the
        // duration is stored under the path parsed as a Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(video.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("videofilename", video.getPath())).setup().get();
        ((GridView) editor.findViewById(R.id.gvDrawable)).performItemClick(null, position, position);
        // Tapping a tool both finishes the editor and starts the tool's screen, which must carry
        // the same file name.
        assertTrue(editor.isFinishing());
        Intent tool = shadowOf(editor).getNextStartedActivity();
        assertEquals(video.getPath(), tool.getStringExtra("videofilename"));
        return tool;
    }

    /**
     * position picks the tool tile; option is the index set on the speed spinner.
     */
    private FastMotionActivity open(File video, int position, int option) throws Exception {
        Intent intent = tapTool(video, position);
        assertEquals(FastMotionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        FastMotionActivity screen = Robolectric.buildActivity(FastMotionActivity.class, intent).setup().get();
        ((Spinner) screen.findViewById(R.id.spinnerfast)).setSelection(option);
        // Runs queued main-thread work so the spinner's selection has reached the screen before
        // Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps Done, waits for the next screen and returns the one output file. */
    private File save(FastMotionActivity screen, String prefix) throws Exception {
        screen.findViewById(R.id.btnDone).performClick();
        // Done works in the background, so the test polls for the next started activity, with 120
        // as the limit.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null, 120);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Only names with the tool's prefix and .mp4 are counted, so exactly one match means one
        // output for this tool.
        File[] out = videos.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".mp4"));
        assertEquals(1, out.length);
        return out[0];
    }

    private static double seconds(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration").get(0));
    }

    @Test
    public void fastMotionTwiceAsFastIsHalfAsLongWithoutSound() throws Exception {
        // Tile 3 with spinner index 1: the 6 s clip halves to 3 s, within 0.25 s.
        File out = save(open(clip, 3, 1), "VidFast_");   // "2x"
        assertEquals(3.0, seconds(out), 0.25);
        assertEquals(Arrays.asList("video"), probe(out, "stream=codec_type"));   // the command's -an: setpts retimes the picture only
    }

    @Test
    public void slowMotionFirstOptionIsOneAndAHalfTimesLonger() throws Exception {
        // Tile 4 is slow motion; index 0 stretches the 6 s clip by 1.5 to 9 s.
        FastMotionActivity screen = open(clip, 4, 0);
        assertEquals("1/1.5x", ((Spinner) screen.findViewById(R.id.spinnerfast)).getSelectedItem());
        File out = save(screen, "VidSlow_");   // setpts=1.5*PTS
        assertEquals(9.0, seconds(out), 0.25);
        assertEquals(Arrays.asList("video"), probe(out, "stream=codec_type"));
    }

    @Test
    public void resizeGivesTheChosenSize() throws Exception {
        // Tile 14 resizes without retiming, so the length stays 6 s and the audio stream is kept.
        File out = save(open(clip, 14, 0), "VidResize_");   // "240x120"
        assertEquals(Arrays.asList("240", "120"), probe(out, "stream=width,height"));
        assertEquals(6.0, seconds(out), 0.2);
        assertEquals(Arrays.asList("video", "audio"), probe(out, "stream=codec_type"));
    }

    @Test
    public void rotateNinetySwapsWidthAndHeight() throws Exception {
        // A 90 degree turn of the 320x240 clip gives 240x320, with the length unchanged.
        File out = save(open(clip, 15, 0), "VidRotate_");   // "90"
        assertEquals(Arrays.asList("240", "320"), probe(out, "stream=width,height"));
        assertEquals(6.0, seconds(out), 0.2);
    }

    @Test
    public void slowMotionRetimesOnlyTheTrimmedRange() throws Exception {
        FastMotionActivity screen = open(clip, 4, 0);
        // what the trimmer's range bar reports when the user picks 1 s .. 3 s
        screen.videoTrimmer.onRangeSeekBarValuesChanged(null, 1f, 3f);
        assertEquals(3.0, seconds(save(screen, "VidSlow_")), 0.25);   // 2 s x 1.5
    }

    @Test
    public void failedCommandShowsToastAndStays() throws Exception {
        File broken = new File(tmp.getRoot(), "broken.mp4");
        Files.copy(clip.toPath(), broken.toPath());
        FastMotionActivity screen = open(broken, 15, 0);
        // The file is spoiled only after the screen has opened on the good copy, so the setup
        // succeeds and only the command fails.
        try (FileOutputStream junk = new FileOutputStream(broken)) {
            junk.write(new byte[]{1, 2, 3});
        }
        screen.findViewById(R.id.btnDone).performClick();
        until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
        // On failure the progress dialog is closed, nothing is started and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
