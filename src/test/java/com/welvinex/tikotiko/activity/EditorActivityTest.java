/*
 * Exercises EditorActivity under Robolectric on a real six-second 320x240 clip that ffmpeg writes
 * into VEditor/Videos. The shadow media retriever is primed with the clip's duration and its frame
 * at 2 s, so the editor's own reads agree with the file. Tests open the editor in one of three
 * ways: with the "videofilename" extra, with a share intent, or through the dashboard and the
 * album. They then click tool-grid cells by position, fill in the dialog that appears and wait for
 * the background job to end. Finally they inspect the files written, through TestSupport.probe,
 * and the single intent back to MainActivity. Helpers collect output files by prefix in sorted
 * order and drain every started intent, so a duplicate launch fails the test.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.videoediting.videoplayer.MediaUtils;
import com.android.videoediting.videoplayer.VideoListFragment;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private Application app;
    /**
     * videos and images are the folders the editor writes its outputs to; clip is the source video
     * in videos.
     */
    private File videos, images, clip;
    /**
     * Created only by album(), so it stays null in the other tests, and tearDown checks for that.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaUtils.fromVideoList = false;   // a static that other screens set
        File storage = Environment.getExternalStorageDirectory();
        videos = new File(storage, "VEditor/Videos");
        images = new File(storage, "VEditor/Images");
        videos.mkdirs();   // as MainActivity makes them
        images.mkdirs();
        // Six seconds long at 320x240; the expected durations, part counts and image sizes below
        // all derive from these two values.
        clip = TestSupport.makeVideo(new File(videos, "clip.mp4"), 6, "320x240");
        // the device's decoder, as the editor reads it: the duration, and the frame at 2 s
        DataSource source = DataSource.toDataSource(app, Uri.parse(clip.getPath()));
        // The retriever reports 6000 ms, which matches the file, so the editor sees a 6 s clip.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        File frame = new File(storage, "frame.png");
        // ffmpeg seeks to 2 s and writes a single frame, which is then decoded into a Bitmap.
        TestSupport.run("ffmpeg", "-v", "error", "-ss", "2", "-i", clip.getPath(), "-frames:v", "1", frame.getPath());
        // Frame times are in microseconds, so 2_000_000 is 2 s. Only this time has a frame, which
        // is why the snapshot at 0 s fails.
        ShadowMediaMetadataRetriever.addFrame(source, 2_000_000L, BitmapFactory.decodeFile(frame.getPath()));
        // Every data source gets a default MediaInfo, so the shadow player accepts the clip path
        // instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
        // Granted up front so the editor builds its grid at once; the share test denies them again
        // to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private EditorActivity open(String path) {
        return Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("videofilename", path)).setup().get();
    }

    /**
     * Files whose names start with prefix, in natural File order, which puts single-digit numbered
     * parts in number order. setUp creates both folders, so list() has a directory to read.
     */
    private static List<File> files(File dir, String prefix) {
        List<File> found = new ArrayList<>();
        for (String name : dir.list()) {
            if (name.startsWith(prefix)) {
                found.add(new File(dir, name));
            }
        }
        found.sort(null);
        return found;
    }

    /**
     * Drains the shadow's queue of started intents until it returns null; taking them all lets
     * callers count launches rather than see only the first.
     */
    private static List<Intent> started(EditorActivity editor) {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(editor).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    /**
     * Exactly one launch, of MainActivity, and the editor finishing; a second start from a job's
     * callback would make the count 2.
     */
    private static void assertMainScreenOnce(EditorActivity editor) {
        List<Intent> intents = started(editor);
        assertEquals(1, intents.size());
        assertEquals(MainActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    /**
     * Advances the main looper's clock and runs any delayed posts that fall due within the window,
     * such as the 100 ms progress updater.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void previewPlaysPausesAndSeeks() {
        ActivityController<EditorActivity> screen = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("videofilename", clip.getPath())).setup();
        EditorActivity editor = screen.get();
        ShadowVideoView player = shadowOf(editor.videoView);
        // The shadow VideoView has no duration of its own; setting 6000 ms makes it report the
        // clip's length.
        player.setDuration(6000);
        assertEquals("00:06", editor.durationText.getText().toString());
        // 18 tool cells, positions 0 to 17, which the tests below click by index.
        assertEquals(18, editor.gridView.getAdapter().getCount());

        editor.findViewById(R.id.btnPlay).performClick();
        // The placeholder image is hidden once playback starts.
        assertEquals(View.INVISIBLE, editor.tempImage.getVisibility());
        assertEquals(clip.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, editor.playButton.getVisibility());
        // 150 ms lets the 100 ms updater run at least once, and that run sets the bar's max to the
        // 6000 ms duration.
        idleFor(150);
        assertEquals(6000, editor.seekBar.getMax());

        SeekBar bar = editor.seekBar;
        // Start and stop tracking stand in for a drag; the seek to 3000 ms happens on stop, and
        // the next updater run shows "00:03".
        editor.onStartTrackingTouch(bar);
        bar.setProgress(3000);
        editor.onStopTrackingTouch(bar);
        idleFor(150);
        assertEquals(3000, editor.videoView.getCurrentPosition());
        assertEquals("00:03", editor.timeText.getText().toString());
        assertEquals("00:06", editor.durationText.getText().toString());

        // a tap on the video: the view takes no click, so only the down event reaches it
        editor.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, editor.playButton.getVisibility());
        screen.pause().stop().destroy();   // the system closes the screen: the 100 ms updater stops
        assertFalse(editor.handler.hasCallbacks(editor.progressUpdater));
    }

    @Test
    public void toolGridStartsEachToolWithTheVideo() {
        EditorActivity editor = open(clip.getPath());
        // Each row holds the grid position, the activity expected to start and the "position"
        // extra expected, where -1 means none was put, since -1 is the default below. Positions 6,
        // 7, 8 and 10 open dialogs and have their own tests.
        Object[][] tools = {{0, Mp3Activity.class, 0}, {1, Mp3Activity.class, 1}, {2, CropActivity.class, -1},
                {3, FastMotionActivity.class, 3}, {4, FastMotionActivity.class, 4}, {5, Mp3Activity.class, 5},
                {9, Mp3Activity.class, 9}, {11, TouchDragActivity.class, 11}, {12, TouchDragActivity.class, 12},
                {13, MergeVideoActivity.class, -1}, {14, FastMotionActivity.class, 14},
                {15, FastMotionActivity.class, 15}, {16, Mp3AddActivity.class, -1}, {17, Mp3Activity.class, 17}};
        for (Object[] tool : tools) {
            editor.gridView.performItemClick(null, (int) tool[0], 0);
            Intent intent = shadowOf(editor).getNextStartedActivity();
            assertEquals(((Class<?>) tool[1]).getName(), intent.getComponent().getClassName());
            assertEquals(clip.getPath(), intent.getStringExtra("videofilename"));
            assertEquals(tool[2], intent.getIntExtra("position", -1));
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void snapshotSavesTheFrameAtThePositionAndShowsItForASecond() throws Exception {
        EditorActivity editor = open(clip.getPath());
        editor.gridView.performItemClick(null, 7, 0);   // at 0 s the decoder has no frame
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(files(images, "SnapShot_").isEmpty());

        // 2000 ms is the time whose frame was registered in setUp.
        editor.videoView.seekTo(2000);
        editor.gridView.performItemClick(null, 7, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(((ImageView) shown.findViewById(R.id.imgSnapshot)).getDrawable() instanceof BitmapDrawable);
        assertEquals(app.getString(R.string.toast_capture_snapshot), ShadowToast.getTextOfLatestToast());
        List<File> saved = files(images, "SnapShot_");
        assertEquals(1, saved.size());
        // The snapshot keeps the clip's full size.
        assertEquals(List.of("320", "240"), probe(saved.get(0), "stream=width,height"));
        // The snapshot dialog closes itself after one second without finishing the editor.
        idleFor(1000);
        assertFalse(shown.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void splitWritesNumberedPartsThenGoesToTheMainScreenOnce() throws Exception {
        EditorActivity editor = open(clip.getPath());
        editor.gridView.performItemClick(null, 10, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleFor(100);   // laid out: the spinner has its row
        // The dialog shows the total length in whole seconds: 6000 ms gives 6.
        assertEquals(app.getString(R.string.dia_totle_time_insec) + "6",
                ((TextView) dialog.findViewById(R.id.txtTimetotal)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.spinnersplit)).setSelection(1);   // 3 parts
        dialog.findViewById(R.id.btnokk2).performClick();
        assertFalse(dialog.isShowing());

        // pd is the progress dialog; it exists once the job starts and is hidden when the job
        // ends, which can take up to 60 of until's units.
        until(() -> editor.pd != null && !editor.pd.isShowing(), 60);
        List<File> parts = files(videos, "VidSeries_");
        assertEquals(3, parts.size());
        for (int n = 0; n < 3; n++) {
            // Parts are numbered from 0 and each keeps video and audio; 6 s split into 3 gives 2 s
            // each, within 0.1.
            assertTrue(parts.get(n).getName().matches("VidSeries_" + n + "_[0-9_-]+\\.mp4"));
            assertEquals(List.of("video", "audio"), probe(parts.get(n), "stream=codec_type"));
            assertEquals(2.0, Double.parseDouble(probe(parts.get(n), "stream=duration").get(0)), 0.1);
        }
        assertMainScreenOnce(editor);
    }

    @Test
    public void imageSeriesWritesOneJpegEveryNSeconds() throws Exception {
        EditorActivity editor = open(clip.getPath());
        editor.gridView.performItemClick(null, 8, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("2");
        // The interval is 2 s.
        dialog.findViewById(R.id.button1).performClick();

        until(editor::isFinishing, 60);
        List<File> shots = files(images, "SnapSeries_");
        // A 6 s clip sampled every 2 s gives 3 images, numbered from 1.
        assertEquals(3, shots.size());
        for (int n = 1; n <= 3; n++) {
            assertTrue(shots.get(n - 1).getName().matches("SnapSeries_" + n + "_[0-9_-]+\\.jpg"));
            assertEquals(List.of("320", "240"), probe(shots.get(n - 1), "stream=width,height"));
        }
        assertMainScreenOnce(editor);
        assertEquals(app.getString(R.string.toast_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertWritesTheChosenFormat() throws Exception {
        EditorActivity editor = open(clip.getPath());
        editor.gridView.performItemClick(null, 6, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerFormat)).setSelection(2);   // mkv
        // Done closes the dialog before the conversion starts.
        dialog.findViewById(R.id.btnDone).performClick();
        assertFalse(dialog.isShowing());

        until(editor::isFinishing, 60);
        List<File> out = files(videos, "VidFormat_");
        assertEquals(1, out.size());
        assertTrue(out.get(0).getName().endsWith(".mkv"));
        // Reported as "matroska,webm" for an mkv file.
        assertEquals("matroska,webm", probe(out.get(0), "format=format_name").get(0));
        List<String> codecs = probe(out.get(0), "stream=codec_name");   // audio: the muxer's default
        assertEquals(2, codecs.size());
        // The video stream comes out as h264.
        assertEquals("h264", codecs.get(0));
        // The converted file keeps the full 6 s, within 0.2.
        assertEquals(6.0, Double.parseDouble(probe(out.get(0), "format=duration").get(0)), 0.2);
        assertFalse(editor.pd.isShowing());
        assertMainScreenOnce(editor);
    }

    @Test
    public void failedConvertWarnsAndStays() throws Exception {
        // A text file with a video name; only the retriever entry below gives it a length.
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a video");
        }
        // the device reads a length; ffmpeg can read nothing
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(broken.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // This editor handles both jobs in turn, since neither finishes it on failure.
        EditorActivity editor = open(broken.getPath());
        for (int[] job : new int[][]{{6, R.id.btnDone}, {8, R.id.button1}}) {   // convert, image series
            // Reset so the wait below only matches a toast raised by this job.
            ShadowToast.reset();
            editor.gridView.performItemClick(null, job[0], 0);
            ShadowDialog.getLatestDialog().findViewById(job[1]).performClick();

            // After the failure toast, the progress dialog must be hidden and no screen started.
            until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
            assertFalse(editor.pd.isShowing());
            assertNull(shadowOf(editor).getNextStartedActivity());
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void imageSeriesRefusesEmptyAndTooLongIntervals() {
        EditorActivity editor = open(clip.getPath());
        editor.gridView.performItemClick(null, 8, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText interval = dialog.findViewById(R.id.editText1);
        // The interval field starts at 1.
        assertEquals("1", interval.getText().toString());

        // An empty field is refused with its own toast before any number is parsed.
        interval.setText("");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.toast_enter_value), ShadowToast.getTextOfLatestToast());
        for (String refused : new String[]{"7", "0"}) {   // longer than the 6 s clip; fps=1/0
            // Reset so each refused value must raise its own toast.
            ShadowToast.reset();
            interval.setText(refused);
            dialog.findViewById(R.id.button1).performClick();
            assertEquals(app.getString(R.string.toast_invalid), ShadowToast.getTextOfLatestToast());
        }
        // No job ever started, so pd was never created, and the same dialog stays the latest one
        // because no other opened.
        assertNull(editor.pd);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Launcher, splash, dashboard, then My Album, whose first run stores the "free" plan. */
    private MainActivity album() throws Exception {
        // Stored in the field so tearDown stops it.
        server = new StubServer(0, Paths.get("stubs/data"));
        // Besides the two dashboard addresses, update_url is pointed at the stub too.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_list_url", server.base() + "/AdvertAppList")
                .putString("store_page_url", server.base() + "/store").putString("update_url", server.base() + "/check_update").commit();
        DashboardActivity dashboard = TestSupport.dashboard(app);
        dashboard.findViewById(R.id.txt_alub).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dashboard's ad closes, then the album opens
        return TestSupport.next(shadowOf(dashboard).getNextStartedActivity(), MainActivity.class);
    }

    /** The video list's first row: its menu's Edit. */
    private static EditorActivity edit(MainActivity main) {
        // A static list view that the album's fragment fills.
        ListView list = VideoListFragment.videoListView;
        // getView(0) builds the first row, and the click on it opens its menu dialog, where b2 is
        // pressed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
        return TestSupport.next(shadowOf(main).getNextStartedActivity(), EditorActivity.class);
    }

    @Test
    public void onTheFreePlanOnlineBackAndTheImageSeriesReachTheAlbumThroughTheAd() throws Exception {
        // Online, on the free plan, the editor comes from the album's list, not from a direct
        // intent.
        EditorActivity editor = edit(album());
        editor.onBackPressed();
        assertNull(shadowOf(editor).getNextStartedActivity());   // the ad shows first
        // Idling closes the ad, and its callback then starts the album.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the intent queued, so assertMainScreenOnce still counts it; the test then
        // reuses it to open the album again.
        Intent back = shadowOf(editor).peekNextStartedActivity();
        assertMainScreenOnce(editor);
        assertEquals(app.getString(R.string.toast_done), ShadowToast.getTextOfLatestToast());

        EditorActivity series = edit(Robolectric.buildActivity(MainActivity.class, back).setup().get());
        series.gridView.performItemClick(null, 8, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        until(series::isFinishing, 60);
        // The default interval of 1 s over 6 s gives 6 images.
        assertEquals(6, files(images, "SnapSeries_").size());
        assertFalse(series.pd.isShowing());
        assertMainScreenOnce(series);
        assertEquals(app.getString(R.string.toast_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndIconLeaveOrReturnToTheMainScreen() throws Exception {
        EditorActivity editor = open(clip.getPath());
        // Opened directly, the icon only finishes the editor and starts nothing.
        editor.findViewById(R.id.imgicon).performClick();
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        EditorActivity fromList = edit(album());
        TestSupport.offline(app);   // no ad offline: straight to the album
        fromList.onBackPressed();
        assertMainScreenOnce(fromList);
        assertEquals(app.getString(R.string.toast_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedVideoIsEditedAndWaitsForStoragePermission() {
        // Denied so the shared video makes the editor ask for storage at startup.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, share).setup().get();
        // Request code 201; the grid is not built until access is granted.
        assertEquals(201, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertNull(editor.gridView);

        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED, so the grid stays unbuilt; 0 is PERMISSION_GRANTED, which
        // builds it.
        editor.onRequestPermissionsResult(201, asked, new int[]{-1, -1});
        assertNull(editor.gridView);
        editor.onRequestPermissionsResult(201, asked, new int[]{0, 0});
        // Position 2 starts CropActivity; the file URI's path is passed on as videofilename.
        editor.gridView.performItemClick(null, 2, 0);
        assertEquals(clip.getPath(), shadowOf(editor).getNextStartedActivity().getStringExtra("videofilename"));

        Uri gone = Uri.parse("content://media/external/video/media/7");   // no longer in the media store
        // A cursor with no first row and a no-op close stands for a media store entry that is
        // missing.
        shadowOf(app.getContentResolver()).setCursor(gone, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public void close() {
            }
        });
        // Granted so the grid is built when the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // putExtra replaces the stream on the same share intent with the missing content URI.
        EditorActivity shared = Robolectric.buildActivity(EditorActivity.class, share.putExtra(Intent.EXTRA_STREAM, gone)).setup().get();
        shared.gridView.performItemClick(null, 2, 0);
        // With no media store row, the editor passes on the URI's own path.
        assertEquals(gone.getPath(), shadowOf(shared).getNextStartedActivity().getStringExtra("videofilename"));
    }
}
