/*
 * Tests the tools that share Mp3Activity: extract audio, trim, reverse, mute and GIF, at grid
 * positions 0, 1, 5, 9 and 17. Each test makes a fresh six-second 320x240 clip, opens the editor
 * through fromEditor, which MergeVideoActivityTest also uses, optionally moves the trimmer range,
 * and presses Done. done waits for the move to MainActivity, and only checks that exactly one
 * output with the tool's prefix exists. Pictures are compared with frame and diff: ffmpeg grabs
 * one frame as 32x24 grey raw bytes, and diff gives their mean absolute difference, so a small
 * value means the same moment of the clip.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.makeVideo;
import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.run;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.GridView;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Mp3ActivityTest {
    private File veditor;
    private File clip;

    @Before
    public void setUp() throws Exception {
        // All three output folders are made so only() can list whichever one a tool writes to.
        veditor = new File(Environment.getExternalStorageDirectory(), "VEditor");
        for (String dir : new String[]{"Videos", "Audios", "Images"}) {
            new File(veditor, dir).mkdirs();
        }
        // Remade before every test because some tests delete or overwrite the clip.
        clip = makeVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4"), 6, "320x240");
    }

    /** Opens the editor on the clip (duration from its metadata) and taps the tool at the grid position. */
    static Intent fromEditor(File video, String durationMs, int position) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Keyed by the plain path and the caller's duration string, for example "6000" for six
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("videofilename", video.getPath())).setup().get();
        GridView grid = editor.findViewById(R.id.gvDrawable);
        grid.performItemClick(null, position, position);
        // The intent the tile starts is returned unchecked; callers assert its target.
        return shadowOf(editor).getNextStartedActivity();
    }

    private Mp3Activity open(int position) {
        Intent intent = fromEditor(clip, "6000", position);
        assertEquals(Mp3Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        return Robolectric.buildActivity(Mp3Activity.class, intent).setup().get();
    }

    /** Clicks Done, waits until the screen has gone on to MainActivity, and returns that intent. */
    private static Intent done(Mp3Activity tool) throws InterruptedException {
        tool.btnDone.performClick();
        until(tool::isFinishing, 120);
        Intent album = shadowOf(tool).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), album.getComponent().getClassName());
        return album;
    }

    private File only(String dir, String prefix) {
        File[] files = new File(veditor, dir).listFiles();
        // Exactly one file is allowed; the file name serves as the failure message when the prefix
        // is wrong.
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith(prefix));
        return files[0];
    }

    private static double seconds(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration").get(0));
    }

    /** One frame at the given time, 32x24 grey. */
    static byte[] frame(File video, double time) throws Exception {
        File out = File.createTempFile("frame", ".gray");
        // -y is needed because createTempFile has already made the output file; -ss before -i
        // seeks in the input before decoding.
        run("ffmpeg", "-y", "-v", "error", "-ss", "" + time, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "scale=32:24,format=gray", "-f", "rawvideo", out.getPath());
        return Files.readAllBytes(out.toPath());
    }

    /** Mean difference of two grey frames, 0..255. */
    static double diff(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // & 0xff turns the signed byte into 0..255, so a byte of -1 counts as 255.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // Divides by a's length, so both frames are expected to be the same 32x24 size, that is
        // 768 bytes.
        return (double) sum / a.length;
    }

    @Test
    public void extractAudioSavesTheRangesSoundInAudios() throws Exception {
        Mp3Activity tool = open(0);
        // A 1..4 s range gives 3 s of sound, within 0.3 s.
        tool.videoTrimmer.onRangeSeekBarValuesChanged(null, 1f, 4f);
        done(tool);

        File audio = only("Audios", "Audio_");
        assertTrue(audio.getName().endsWith(".mp3"));
        assertEquals("[audio]", probe(audio, "stream=codec_type").toString());
        assertEquals(3.0, seconds(audio), 0.3);
    }

    @Test
    public void trimKeepsOnlyTheRange() throws Exception {
        Mp3Activity tool = open(1);
        assertEquals(tool.getString(R.string.title_trim_video), tool.titleView.getText().toString());
        tool.videoTrimmer.onRangeSeekBarValuesChanged(null, 2f, 5f);
        done(tool);

        File trimmed = only("Videos", "VidTrim_");
        assertEquals(3.0, seconds(trimmed), 0.25);   // stream copy: cut at whole frames
        // The trimmed file's first frame matches the clip at the range start of 2 s.
        assertTrue(diff(frame(trimmed, 0), frame(clip, 2.0)) < 3);
    }

    @Test
    public void reversePlaysTheRangeBackwards() throws Exception {
        Mp3Activity tool = open(5);
        tool.videoTrimmer.onRangeSeekBarValuesChanged(null, 1f, 4f);
        done(tool);

        File reversed = only("Videos", "VidReverse_");
        assertEquals(3.0, seconds(reversed), 0.2);
        byte[] first = frame(reversed, 0);
        // Played backwards, the first frame is near the range end (3.96 s), and clearly unlike the
        // range start at 1 s.
        assertTrue(diff(first, frame(clip, 3.96)) < 3);
        assertTrue(diff(first, frame(clip, 1.0)) > 10);
    }

    @Test
    public void reverseOfARangeWithoutPictureSaysSo() throws Exception {
        // the picture ends at 2 s, the sound at 6 s: the range 3..5 s holds no frame
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=duration=6", "-pix_fmt", "yuv420p", clip.getPath());
        // The 3..5 s range falls where the rebuilt clip has sound but no picture, so the reverse
        // must fail.
        Mp3Activity tool = open(5);
        tool.videoTrimmer.onRangeSeekBarValuesChanged(null, 3f, 5f);
        tool.btnDone.performClick();

        until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
        assertFalse(tool.isFinishing());
    }

    @Test
    public void muteLeavesNoAudioStream() throws Exception {
        done(open(9));   // the range untouched: the whole clip

        File muted = only("Videos", "VidMute_");
        assertEquals("[video]", probe(muted, "stream=codec_type").toString());
        assertEquals(6.0, seconds(muted), 0.2);
    }

    @Test
    public void gifTileMakesAGifOfTheRangeFromThePaletteOfTheFirstPass() throws Exception {
        Mp3Activity tool = open(17);
        assertEquals(tool.getString(R.string.title_gif), tool.titleView.getText().toString());
        // Waits until the file at that path can be executed, with 20 as the wait limit, before the
        // range is set and Done pressed.
        until(() -> new File("/data/data/com.android.videoediting.cropper/ffmpeg").canExecute(), 20);
        tool.videoTrimmer.onRangeSeekBarValuesChanged(null, 2f, 4f);
        Intent album = done(tool);

        File gif = only("Images", "GIF_");   // complete when the album starts
        assertTrue(gif.length() > 100);
        // The GIF keeps the source's 320x240 size, and the 2..4 s range gives 2 s.
        assertEquals("[gif, 320, 240]", probe(gif, "stream=codec_name,width,height").toString());
        assertEquals(2.0, seconds(gif), 0.2);
        byte[] first = frame(gif, 0);
        // Its first frame is closer to the clip at 2 s than at 0 s, showing the range start was
        // used.
        assertTrue(diff(first, frame(clip, 2.0)) < diff(first, frame(clip, 0)));
        TestSupport.offline(RuntimeEnvironment.getApplication());
        // With the app offline, the started MainActivity is run, and its image scan lists only the
        // new GIF.
        TestSupport.next(album, MainActivity.class);
        assertEquals(Collections.singletonList(gif.getPath()), MediaUtils.imageFiles);
        until(() -> !new File(veditor, "temp").exists(), 60);   // the clean-up after pass 2
    }

    @Test
    public void unreadableVideoShowsToastAndStays() throws Exception {
        // Trim runs one command; reverse fails on its first step.
        for (int position : new int[]{1, 5}) {   // one command; the reverse's first step
            Mp3Activity tool = open(position);
            // Deleted after the screen has opened, so only the save fails.
            assertTrue(clip.delete());
            tool.btnDone.performClick();

            until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
            assertFalse(tool.progressDialog.isShowing());
            assertFalse(tool.isFinishing());
            // A failed save leaves nothing in Videos.
            assertArrayEquals(new String[0], new File(veditor, "Videos").list());
            // Clearing the toast makes the next pass wait for a new one; setUp remakes the deleted
            // clip.
            ShadowToast.reset();
            setUp();
        }
    }
}
