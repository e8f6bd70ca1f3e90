/*
 * Drives the add-audio screen under Robolectric from the editor to a saved file. Each test opens
 * the screen through the tool grid with FastMotionActivityTest.tapTool and answers its audio
 * picker with a file or content uri. It then either works the player controls, or taps Done and
 * inspects the saved file with probe. A 6 s 320x240 clip and a 10 s 880 Hz MP3 tone are made once
 * and shared by all tests. The media player shadow reports the tone as 10000 ms long, so the
 * screen shows a 00:10 range end. Output is found in VEditor/Videos by its VidAddMp3_ prefix, and
 * exactly one such file must exist.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.makeVideo;
import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.run;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Mp3AddActivityTest {
    /**
     * A class rule, so the folder and the files made in it outlive each test and are removed only
     * after the last one.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static, so the slow encodes run once and later tests reuse the same files.
     */
    private static File clip;
    private static File tone;
    private File videos;

    @Before
    public void setUp() throws Exception {
        // The files are built lazily in the first setUp rather than in a static initializer,
        // because the class rule's folder exists only once the rule has started.
        if (clip == null) {
            clip = makeVideo(new File(tmp.getRoot(), "clip.mp4"), 6, "320x240");
            tone = new File(tmp.getRoot(), "tone.mp3");
            // ffmpeg's lavfi sine source gives a 10 s tone, which matches the 10000 ms length
            // given to the player shadow below.
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=10", "-c:a", "libmp3lame", tone.getPath());
        }
        // Created before any save, so listFiles in save gets an array to filter rather than
        // nothing.
        videos = new File(Environment.getExternalStorageDirectory(), "VEditor/Videos");
        videos.mkdirs();
        // These static fields keep their values from one test to the next, so they are zeroed to
        // stop an earlier range leaking into a later save.
        MediaUtils.audioStart = MediaUtils.audioLength = 0;   // as MainActivity leaves them
        // the track's length as the device's player reports it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(tone.getPath())),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Tool 16 in the editor's grid must lead to this screen; the intent it started is then used to
     * build and set up the screen.
     */
    private Mp3AddActivity open() throws Exception {
        Intent intent = FastMotionActivityTest.tapTool(clip, 16);
        assertEquals(Mp3AddActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Mp3AddActivity.class, intent).setup().get();
    }

    /** Taps "add audio" and answers the audio picker with the given uri. */
    private static void pick(Mp3AddActivity screen, Uri picked) {
        screen.findViewById(R.id.btnAddAudioPlayer).performClick();
        // The add button must start a pick for a result on the external audio store uri; the
        // request is kept so the answer can be routed back to it.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
        // Starting for a result also queues the intent as a plain started activity, so it is
        // popped here; otherwise save's check for MainActivity would see the picker first.
        shadowOf(screen).getNextStartedActivity();
        // Answers RESULT_OK with the chosen uri as the intent's data, as a picker returns a pick.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private File save(Mp3AddActivity screen) throws Exception {
        screen.findViewById(R.id.btnDone).performClick();
        // Saving ends by starting another activity, so the loop waits for one, with 120 as its
        // limit.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null, 120);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Only VidAddMp3_*.mp4 files count. The result must hold a video stream and then an audio
        // stream, in that order.
        File[] out = videos.listFiles((dir, name) -> name.startsWith("VidAddMp3_") && name.endsWith(".mp4"));
        assertEquals(1, out.length);
        assertEquals(Arrays.asList("video", "audio"), probe(out[0], "stream=codec_type"));
        return out[0];
    }

    private static double audioSeconds(File file) throws Exception {
        // Index 1 is the audio stream, which save has already checked comes second.
        return Double.parseDouble(probe(file, "stream=duration").get(1));
    }

    @Test
    public void pickedTrackShowsAndPlaysAndPauses() throws Exception {
        Mp3AddActivity screen = open();
        pick(screen, Uri.fromFile(tone));

        // After a pick, the add button hides and the play controls show the file's name and the
        // end time as mm:ss; 10000 ms gives 00:10.
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddAudioPlayer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llAudioPlayPart).getVisibility());
        assertEquals("tone.mp3", ((TextView) screen.findViewById(R.id.txtAudioPath)).getText().toString());
        assertEquals("00:10", ((TextView) screen.findViewById(R.id.txtRangeEnd)).getText().toString());
        // The range bar is added into this layout in code, so exactly one child means one bar
        // after one pick.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.layoutRangeSeekbar)).getChildCount());
        // Playback starts as soon as a track is picked, without a tap.
        assertTrue(screen.player.isPlaying());

        // A single button toggles between pause and play.
        View play = screen.findViewById(R.id.btnAudioPlay);
        play.performClick();
        assertFalse(screen.player.isPlaying());
        play.performClick();
        assertTrue(screen.player.isPlaying());

        // Removing the track stops playback and brings back the add button.
        screen.findViewById(R.id.btnRemoveAudio).performClick();
        assertFalse(screen.player.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddAudioPlayer).getVisibility());
    }

    @Test
    public void saveCarriesTheChosenPartOfTheTrack() throws Exception {
        Mp3AddActivity screen = open();
        pick(screen, Uri.fromFile(tone));
        // what the audio range bar reports when the user picks 2 s .. 5 s
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((LinearLayout) screen.findViewById(R.id.layoutRangeSeekbar)).getChildAt(0);
        // The listener is an inner class, so it is built on the screen instance; values of 2 and 5
        // are seconds, as the bar reports them.
        screen.new RangeChangeListener().onRangeSeekBarValuesChanged(bar, 2f, 5f);

        File out = save(screen);
        // The video keeps its 6 s, while the audio is the 5 - 2 = 3 s between the chosen points;
        // 0.1 s allows for encoder framing.
        assertEquals(6.0, Double.parseDouble(probe(out, "stream=duration").get(0)), 0.1);
        assertEquals(3.0, audioSeconds(out), 0.1);
    }

    /** The audio store the picker's content uri points into: one row, DATA = the file's path. */
    public static class AudioStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort, and always returns one row whose DATA
         * is the tone's path. Any audio content uri therefore resolves to that file.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
            row.addRow(new Object[]{tone.getPath()});
            return row;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void storeTrackWithUntouchedRangeIsCutToTheVideo() throws Exception {
        // Registering under the media authority routes content uris for MediaStore audio to
        // AudioStore.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        Mp3AddActivity screen = open();
        pick(screen, Uri.fromFile(tone));   // a range on a track that is then removed
        // The listener is fed values directly, so the bar argument can be null; a 7..9 range is
        // set on the first track only.
        screen.new RangeChangeListener().onRangeSeekBarValuesChanged(null, 7f, 9f);
        screen.findViewById(R.id.btnRemoveAudio).performClick();
        // Id 7 is arbitrary, since AudioStore answers every query the same way; the assertion
        // shows the screen turned the content uri into the DATA path.
        pick(screen, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "7"));
        assertEquals(tone.getPath(), screen.audioPath);

        File out = save(screen);   // whole 10 s track, output cut at the video's 6 s
        // The result is 6 s, not the 2 s of 7..9, which shows that removing the track dropped its
        // range: the whole 10 s track was used and cut at the clip's end.
        assertEquals(6.0, audioSeconds(out), 0.15);
    }

    @Test
    public void doneWithoutUsableAudioSaysSoAndStaysUntilBack() throws Exception {
        Mp3AddActivity screen = open();
        // Done with no track only shows a toast and starts nothing.
        screen.findViewById(R.id.btnDone).performClick();
        assertEquals(screen.getString(R.string.toast_first_select_audio), ShadowToast.getTextOfLatestToast());

        File gone = new File(tmp.getRoot(), "gone.mp3");
        // gone.mp3 is known to the player shadow and exists during the pick, so it loads; it is
        // deleted before Done, so the save itself must fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(gone.getPath())),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        gone.createNewFile();
        pick(screen, Uri.fromFile(gone));
        gone.delete();
        screen.findViewById(R.id.btnDone).performClick();
        // Waits, with a limit of 60, for the failure toast's exact text.
        until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
        // On failure the progress dialog is dismissed, no activity starts, and the screen stays
        // open so the user can try again.
        assertFalse(screen.progressDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnRemoveAudio).performClick();
        File noise = new File(tmp.getRoot(), "noise.mp3");   // the device's player can't decode it
        noise.createNewFile();
        // Preparing this file throws, so the player cannot load the picked track.
        ShadowMediaPlayer.addException(DataSource.toDataSource(screen, Uri.parse(noise.getPath())), new IOException("Prepare failed."));
        pick(screen, Uri.fromFile(noise));
        // Even after a failed load, the back icon still leads to the editor.
        screen.findViewById(R.id.imgicon).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
