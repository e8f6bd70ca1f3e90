/*
 * Drives the audio tab of the main screen. Two seeded songs, with alpha made a minute older, are
 * listed newest first. Tapping a song opens a player dialog around the fragment's MediaPlayer. The
 * shadow player is told that each file lasts 720000 ms, so positions and the time label can be
 * checked as the main looper is advanced. The tests cover play, pause, seeking, the
 * elapsed/remaining time toggle, the volume and back keys, release of the previous player, a load
 * failure, and sharing or deleting songs from the dialog and from the row icons.
 */
package com.android.videoediting.videoplayer;

import static com.android.videoediting.videoplayer.VideoListFragmentTest.rows;
import static com.welvinex.tikotiko.activity.MainActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;
import com.welvinex.tikotiko.activity.MainActivity;
import com.welvinex.tikotiko.activity.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerFragmentTest {
    private Application app;
    private File alpha, beta;
    private MainActivity main;
    private AudioPlayerFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alpha = seed("Audios", "alpha.mp3");
        // Backdating alpha by a minute gives the two files distinct modification times, so the
        // list order, beta first, is fixed.
        alpha.setLastModified(alpha.lastModified() - 60000);
        beta = seed("Audios", "beta.mp3");
        for (File song : new File[]{alpha, beta}) {   // twelve minutes each, as the player reads them
            // The data source is a Uri parsed from the file path, matching how the player is
            // handed the song, so the shadow knows this source's duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(720000, 0));
        }
        // Going offline keeps any server-driven dialog from becoming the latest dialog that tap()
        // inspects.
        TestSupport.offline(app);
        main = MainActivityTest.start(app);
        main.findViewById(R.id.tab_audio).performClick();
        // Idling runs whatever the tab click left on the main looper, so the pager hosts the audio
        // fragment before it is looked up.
        idle();
        fragment = (AudioPlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.pager);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the row view for the position and clicks it as the list would, then returns the
     * dialog the click opened, failing if it is not showing.
     */
    private Dialog tap(int position) {
        fragment.audioList.performItemClick(fragment.audioList.getAdapter().getView(position, null, fragment.audioList), position, position);
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        return player;
    }

    static void press(Dialog dialog, int key) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * Sets the progress and then sends a lone ACTION_UP. The tests expect this release to apply
     * the progress as a seek, and idling runs any work it queued.
     */
    private void seekTo(int ms) {
        fragment.seekBar.setProgress(ms);
        long now = SystemClock.uptimeMillis();
        fragment.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void playDialogPlaysTogglesTimeSeeksAndTakesKeys() {
        // Titles drop the extension, and the newer beta comes first.
        assertEquals(List.of("beta", "alpha"), rows(fragment.audioList, R.id.txtAudioTitle));

        Dialog player = tap(0);
        assertEquals("beta", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());
        assertTrue(fragment.mediaPlayer.isPlaying());
        // Three simulated seconds of playback move the bar to 3000 ms and the label to 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3000, fragment.seekBar.getProgress());
        assertEquals("00:03", fragment.timeText.getText().toString());

        fragment.timeText.performClick();   // remaining time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After four seconds the remaining time is 720000 - 4000 = 716000 ms, shown as -11:56.
        assertEquals("-11:56", fragment.timeText.getText().toString());

        player.findViewById(R.id.btnplay).performClick();
        assertFalse(fragment.mediaPlayer.isPlaying());
        int paused = fragment.mediaPlayer.getCurrentPosition();
        seekTo(60000);   // seeks only while playing
        // While paused, the release is ignored and the position stays where the pause left it.
        assertEquals(paused, fragment.mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.btnplay).performClick();
        assertTrue(fragment.mediaPlayer.isPlaying());
        seekTo(60000);
        assertEquals(60000, fragment.mediaPlayer.getCurrentPosition());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume keys are checked from a known level of 5, each press stepping the music
        // stream by one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(player, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(player, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isShowing());
        assertFalse(fragment.mediaPlayer.isPlaying());
    }

    @Test
    public void nextDialogPlaysAndItsFirstTapPauses() {
        Dialog first = tap(0);
        // The first player is kept so that, after the second tap, it can be checked to have been
        // released rather than left open.
        MediaPlayer played = fragment.mediaPlayer;
        first.findViewById(R.id.btnplay).performClick();
        press(first, KeyEvent.KEYCODE_BACK);

        // The first song was paused when its dialog closed, yet the new dialog starts playing, so
        // its first play tap pauses.
        Dialog second = tap(1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());   // released
        assertTrue(fragment.mediaPlayer.isPlaying());
        second.findViewById(R.id.btnplay).performClick();
        assertFalse(fragment.mediaPlayer.isPlaying());
    }

    @Test
    public void unplayableSongSaysSo() {
        // An IOException registered for beta's source makes loading it fail; the fragment is
        // expected to show the load-failed toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(beta.getPath())), new IOException("undecodable"));
        // Clicks row 0 directly rather than through tap(), which would demand a showing dialog.
        fragment.audioList.performItemClick(fragment.audioList.getAdapter().getView(0, null, fragment.audioList), 0, 0);
        assertEquals(app.getString(R.string.error_audio_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogDeleteRemovesTheSongAndItsRow() {
        // Deleting from the dialog is expected to remove beta on disk, close the dialog and leave
        // only alpha's row.
        tap(0).findViewById(R.id.btndeleteaudio).performClick();
        assertFalse(beta.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("alpha"), rows(fragment.audioList, R.id.txtAudioTitle));
    }

    @Test
    public void rowIconsShareAndDelete() {
        // The list is laid out first so that row views exist for getChildAt.
        rows(fragment.audioList, R.id.txtAudioTitle);
        fragment.audioList.getChildAt(0).findViewById(R.id.imgIconshare).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mp3", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream is a content URI from the app's file provider, so the read-grant flag is what
        // lets the receiver open it.
        assertEquals("content://com.welvinex.tikotiko.provider/external_files/VEditor/Audios/beta.mp3", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Row 1 is alpha; its delete icon removes the file with no confirmation step.
        fragment.audioList.getChildAt(1).findViewById(R.id.img_delete).performClick();
        assertFalse(alpha.exists());
        assertEquals(List.of("beta"), rows(fragment.audioList, R.id.txtAudioTitle));
    }
}
