/*
 * Exercises the video list on the main screen. Two seeded clips, with older backdated a minute,
 * are listed newest first by file name. Each row opens either a menu dialog or, through its menu
 * icon, the adapter's bottom sheet, and both offer play, edit, share, rename and delete. The tests
 * check the intents started, the files renamed or deleted on disk and the rows that remain. When
 * nothing can take the view intent, the fragment plays the clip in its own dialog, whose controls,
 * keys and progress callbacks are checked as well. rows() is also used by the audio tests.
 */
package com.android.videoediting.videoplayer;

import static com.welvinex.tikotiko.activity.MainActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.videoediting.gallery.VideoListAdapter;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;
import com.welvinex.tikotiko.activity.EditorActivity;
import com.welvinex.tikotiko.activity.MainActivity;
import com.welvinex.tikotiko.activity.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private Application app;
    private File older, newer;
    private MainActivity main;
    private VideoListFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // fromVideoList is static and the edit action sets it, so it is cleared before each test
        // to keep earlier tests from leaking into the assertion.
        MediaUtils.fromVideoList = false;
        older = seed("Videos", "older.mp4");
        older.setLastModified(older.lastModified() - 60000);
        newer = seed("Videos", "newer.mp4");
        TestSupport.offline(app);   // no update dialog over the list
        main = MainActivityTest.start(app);
        fragment = (VideoListFragment) main.getSupportFragmentManager().findFragmentById(R.id.pager);
        // The list view is read from a static field of the fragment, not from the fragment
        // instance.
        list = VideoListFragment.videoListView;
    }

    /** Lays the list out as the screen would and returns the names its rows show. */
    public static List<String> rows(ListView list, int titleId) {
        // Measuring and laying out at a fixed 480x800 makes the list create its child rows.
        // Children exist only for rows that fit, so the names returned are the visible rows, top
        // first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return names;
    }

    private Dialog tap(int position) {
        // Builds the row view for the position and clicks it, then returns the menu dialog the
        // click opened, failing if it is not showing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void shared() {
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " video/*", send.getAction() + " " + send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.welvinex.tikotiko.provider/external_files/VEditor/Videos/newer.mp4", uri.toString());
        // Querying the URI through the content resolver shows the provider maps it back to the
        // file. Column 0 is the display name and column 1 the size, which is 1000 for the seeded
        // file.
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("newer.mp4 1000", file.getString(0) + " " + file.getLong(1));
        }
    }

    /** Answers the rename dialog with the given name; returns the name it offered. */
    private String renameTo(String name) {
        // The rename dialog's view is its EditText. The text it held before editing is the offered
        // name, which the tests expect to be the file name without its extension.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(rename).getView();
        String offered = input.getText().toString();
        input.setText(name);
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the OK button left on the main looper before the caller checks the
        // files and rows.
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    @Test
    public void rowMenuPlaysEditsSharesAndCloses() {
        assertEquals(List.of("newer.mp4", "older.mp4"), rows(list, R.id.txtVideoTitle));

        Dialog menu = tap(1);
        // b6 is expected only to dismiss the menu.
        menu.findViewById(R.id.b6).performClick();
        assertFalse(menu.isShowing());

        // b1 on row 1 plays older.mp4 in a viewer, using ACTION_VIEW with a Uri parsed from the
        // plain file path.
        tap(1).findViewById(R.id.b1).performClick();
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW + " video/*", play.getAction() + " " + play.getType());
        assertEquals(Uri.parse(older.getPath()), play.getData());

        menu = tap(0);
        // b4 shares the newer clip and dismisses the menu.
        menu.findViewById(R.id.b4).performClick();
        shared();
        assertFalse(menu.isShowing());

        // b2 opens the editor on the file path, sets the static fromVideoList flag and finishes
        // the main screen.
        tap(0).findViewById(R.id.b2).performClick();
        Intent edit = started();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newer.getPath(), edit.getStringExtra("videofilename"));
        assertTrue(MediaUtils.fromVideoList);
        assertTrue(main.isFinishing());
    }

    @Test
    public void renameRenamesTheFileAndTheRow() {
        // b3 renames the file. The new base name keeps the .mp4 extension, and the row, still
        // first, shows the new name.
        tap(0).findViewById(R.id.b3).performClick();
        assertEquals("newer", renameTo("holiday"));

        assertFalse(newer.exists());
        assertTrue(new File(newer.getParentFile(), "holiday.mp4").exists());
        assertEquals("Rename", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("holiday.mp4", "older.mp4"), rows(list, R.id.txtVideoTitle));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() {
        // b5 asks first through the fragment's alert. The negative button keeps the file; the
        // positive one deletes both the file and its row.
        tap(0).findViewById(R.id.b5).performClick();
        fragment.alert.getNegativeButton().performClick();
        assertTrue(newer.exists());

        tap(0).findViewById(R.id.b5).performClick();
        fragment.alert.getPositiveButton().performClick();
        assertFalse(newer.exists());
        assertEquals(List.of("older.mp4"), rows(list, R.id.txtVideoTitle));
    }

    @Test
    public void withoutAViewerTheInAppPlayerPlaysAndOffersEdit() {
        // With activity checking on, startActivity fails when nothing resolves the intent, which
        // is what sends b1 to the in-app player.
        shadowOf(app).checkActivities(true);
        tap(1).findViewById(R.id.b1).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // The player reuses the audio title id and shows the name without its extension.
        assertEquals("older", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AudioPlayerFragmentTest.press(player, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The video starts playing when the player opens, so the first btnPlay tap pauses it.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(fragment.videoView.isPlaying());
        AudioPlayerFragmentTest.press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isShowing());
        // Idling after the close gives any posted progress update its chance to run; none may
        // remain queued afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.handle.hasCallbacks(fragment.progressUpdater));   // its progress updates end with it

        tap(1).findViewById(R.id.b1).performClick();   // the next player plays, and its first tap pauses
        player = ShadowDialog.getLatestDialog();
        assertTrue(fragment.videoView.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(fragment.videoView.isPlaying());

        // imgEdit closes the player and starts the editor on the same file.
        player.findViewById(R.id.imgEdit).performClick();
        assertFalse(player.isShowing());
        assertEquals(older.getPath(), started().getStringExtra("videofilename"));
    }

    @Test
    public void rowSheetActsOnItsVideo() {
        // The bottom sheet is one field of the adapter, so each row's menu icon shows it for that
        // row's video.
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        rows(list, R.id.txtVideoTitle);
        list.getChildAt(0).findViewById(R.id.txtVideoMenu).performClick();
        assertTrue(adapter.bottomSheet.isShowing());

        // The sheet stays open through play, edit, share and rename, and each action is checked
        // against the newer clip it was opened for.
        adapter.bottomSheet.findViewById(R.id.sheet_play).performClick();
        assertEquals(Uri.parse(newer.getPath()), started().getData());
        adapter.bottomSheet.findViewById(R.id.sheet_edit).performClick();
        assertEquals(newer.getPath(), started().getStringExtra("videofilename"));
        adapter.bottomSheet.findViewById(R.id.sheet_share).performClick();
        shared();
        // Share all is expected to send the same single-clip share as share.
        adapter.bottomSheet.findViewById(R.id.sheet_share_all).performClick();
        shared();
        adapter.bottomSheet.findViewById(R.id.sheet_rename).performClick();
        assertEquals("newer", renameTo("trip"));
        assertTrue(new File(newer.getParentFile(), "trip.mp4").exists());
        assertEquals(List.of("trip.mp4", "older.mp4"), rows(list, R.id.txtVideoTitle));
        adapter.bottomSheet.findViewById(R.id.sheet_close).performClick();
        assertFalse(adapter.bottomSheet.isShowing());

        // Row 1 is still older.mp4 after the rename, because trip.mp4 kept the newer modification
        // time.
        list.getChildAt(1).findViewById(R.id.txtVideoMenu).performClick();
        // Deleting from the sheet removes the file with no confirmation and closes the sheet.
        adapter.bottomSheet.findViewById(R.id.sheet_delete).performClick();
        assertFalse(adapter.bottomSheet.isShowing());
        assertFalse(older.exists());
        assertEquals(List.of("trip.mp4"), rows(list, R.id.txtVideoTitle));
    }
}
