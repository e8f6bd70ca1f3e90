/*
 * Runs the slideshow flow end to end under Robolectric with native graphics: the launcher entry
 * opens PhotoPickerActivity, Done opens the DynamicGridView arrange screen, its Done writes frames
 * and opens SlideshowPreviewActivity, and saving there writes an mp4 under VEditor/Videos. setUp
 * makes real JPEGs with the host's ffmpeg and lists them through FakeMediaStore, registered under
 * the "media" authority. FakeMediaStore's static fields are shared with the code under test and
 * must be set before it queries. The helpers chain in order (launch, pick, preview, save), and
 * ffmpeg and probe check the saved video's frames, duration and streams.
 */
package com.welvinex.tikotiko.videomaker.slideshow;

import static com.welvinex.tikotiko.TestSupport.next;
import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.run;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.videoediting.adapter.PhotoGridAdapter;
import com.android.videoediting.slideshow.SlideshowPreviewActivity;
import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;
import com.welvinex.tikotiko.activity.MainActivity;
import com.welvinex.tikotiko.videomaker.slideshow.fragment.PhotoPickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {
    /**
     * preview() waits until this file can be executed before pressing Done, because the frames are
     * written with it.
     */
    private static final File FFMPEG = new File("/data/data/com.android.videoediting.cropper/ffmpeg");

    /** The device's MediaStore: the test photos, [id, path, folder id, folder name], and one audio file. */
    public static class FakeMediaStore extends ContentProvider {
        static String[][] photos;
        static String audio;

        /**
         * Selection, arguments and sort order are ignored, so any audio query returns the one file
         * in audio, whatever id its URI names.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.RowBuilder.add(columnName, value) skips columns not in the caller's
            // projection, so one row layout serves every projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("audio")) {
                cursor.newRow().add(MediaStore.MediaColumns.DATA, audio);
                return cursor;
            }
            for (String[] p : photos) {
                cursor.newRow().add("_id", p[0]).add("_data", p[1]).add("bucket_id", p[2]).add("bucket_display_name", p[3]);
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded, so the queries above are reachable.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private File root;
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared so no FileProvider roots carry over from an earlier test.
        TestSupport.clearFileProviderRoots();
        // Both storage permissions are granted up front so the pickers read the photos without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        a = photo("DCIM/Camera/a.jpg", "red", "64x48");
        b = photo("DCIM/Camera/b.jpg", "lime", "64x48");
        c = photo("Pictures/Screenshots/c.jpg", "blue", "480x640");
        // a and b share folder id 10 (Camera), while c sits alone in folder 20 (Screenshots),
        // which the folder tests rely on.
        FakeMediaStore.photos = new String[][]{{"1", a, "10", "Camera"}, {"2", b, "10", "Camera"}, {"3", c, "20", "Screenshots"}};
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private String photo(String name, String colour, String size) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        // The lavfi colour source with -frames:v 1 writes a single solid frame of the given size,
        // and -y overwrites any file left from an earlier run.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=" + colour + ":s=" + size, "-frames:v", "1", file.getPath());
        return file.getPath();
    }

    /** As a launcher does: the package's launcher entry labelled "Slideshow", started with its MAIN intent. */
    private PhotoPickerActivity launch() throws Exception {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Matches the entry by its label, and get() throws if no launcher entry is labelled
        // "Slideshow".
        ActivityInfo entry = pm.queryIntentActivities(main, 0).stream()
                .filter(r -> r.loadLabel(pm).toString().equals("Slideshow")).findFirst().get().activityInfo;
        return openPicker(new Intent(main).setClassName(entry.packageName, entry.name));
    }

    private static PhotoPickerActivity openPicker(Intent intent) throws Exception {
        PhotoPickerActivity picker = next(intent, PhotoPickerActivity.class);
        // Position 0 of the grid is the camera tile (tapping it asks for CAMERA in the last test),
        // so more than one item means photos have loaded.
        until(() -> adapter(picker).getItemCount() > 1, 10);
        return picker;
    }

    private static PhotoGridAdapter adapter(PhotoPickerActivity picker) {
        return ((PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment)).getPhotoAdapter();
    }

    /**
     * Taps each position in the order given, which is the order the photos are picked.
     */
    private static void tap(PhotoPickerActivity picker, int... positions) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        for (int position : positions) {
            // The RecyclerView binds holders during layout, so each one is waited for before its
            // item view is clicked.
            until(() -> grid.findViewHolderForAdapterPosition(position) != null, 5);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** Taps the photos at these positions, then Done: the arrange screen. */
    private static DynamicGridView pick(PhotoPickerActivity picker, int... positions) throws Exception {
        tap(picker, positions);
        // performIdentifierAction returns true only if the Done item handled the tap, after which
        // the picker finishes and has started the arrange screen.
        assertTrue(menu(picker, R.id.done));
        assertTrue(picker.isFinishing());
        return next(shadowOf(picker).getNextStartedActivity(), DynamicGridView.class);
    }

    private static boolean menu(Activity activity, int item) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Opens the folder popup from the folder button and clicks the list row at position, using it
     * as the row id too.
     */
    private static void openFolder(PhotoPickerActivity picker, int position) {
        picker.findViewById(R.id.button).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, position, position);
    }

    /**
     * getLeft and getTop are relative to the parent, so the event lands at the centre of at in
     * view's coordinates, with down and event time both set to now.
     */
    private static void touch(View view, int action, View at) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    /** Done on the arrange screen: it writes the frames, then opens the preview. */
    private static SlideshowPreviewActivity preview(DynamicGridView grid) throws Exception {
        until(FFMPEG::canExecute, 10);
        // Drains every start-for-result already recorded, so the one awaited next can only come
        // from this Done.
        while (shadowOf(grid).getNextStartedActivityForResult() != null) {
            // earlier starts
        }
        grid.findViewById(102).performClick();
        // Writing the frames takes time, so this waits up to 60 for the preview to be started.
        until(() -> shadowOf(grid).peekNextStartedActivityForResult() != null, 60);
        return next(shadowOf(grid).getNextStartedActivityForResult().intent, SlideshowPreviewActivity.class);
    }

    private File save(SlideshowPreviewActivity preview, double seconds) throws Exception {
        assertTrue(menu(preview, R.id.save));
        // Saving runs in the background, and the preview finishes only when the file is written.
        until(preview::isFinishing, 60);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        File[] videos = new File(root, "VEditor/Videos").listFiles();
        // Exactly one file is expected, so the video is found without knowing its generated name.
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("vid_.*\\.mp4"));
        // The duration reported by probe must be within half a second of the expected length.
        assertEquals(seconds, Double.parseDouble(probe(videos[0], "format=duration").get(0)), 0.5);
        return videos[0];
    }

    /** Width / height of the photo in the frame: the part that is not the margin, black here (the host's RenderScript blurs nothing). */
    private static double aspect(Bitmap frame) {
        int width = 0, height = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            // A pixel counts as photo when the top bit of any colour channel is set; red 0xFF0000
            // masks to 0x800000 and counts, while black masks to 0 and counts as margin. The
            // middle row gives the width and the middle column the height.
            width += (frame.getPixel(x, frame.getHeight() / 2) & 0x808080) != 0 ? 1 : 0;
        }
        for (int y = 0; y < frame.getHeight(); y++) {
            height += (frame.getPixel(frame.getWidth() / 2, y) & 0x808080) != 0 ? 1 : 0;
        }
        return (double) width / height;
    }

    @Test
    public void photosPickedFromTheLauncherEntryAndArrangedMakeAVideoOfTwoSecondsEach() throws Exception {
        // Positions 1, 2 and 3 follow the camera tile, so they pick a, b and c in that order.
        DynamicGridView grid = pick(launch(), 1, 2, 3);
        // the first photo dragged onto the second: b, a, c
        grid.gridView.getOnItemLongClickListener().onItemLongClick(grid.gridView, grid.gridView.getChildAt(0), 0, 0);
        touch(grid.gridView, MotionEvent.ACTION_MOVE, grid.gridView.getChildAt(1));
        touch(grid.gridView, MotionEvent.ACTION_UP, grid.gridView.getChildAt(1));

        SlideshowPreviewActivity preview = preview(grid);
        // Three slides of two seconds each make six seconds.
        File video = save(preview, 6);
        // Expected per slide after the drag: b is lime, which has the same top bits as
        // Color.GREEN, then a is red, then c is blue.
        int[] colours = {Color.GREEN, Color.RED, Color.BLUE};
        double[] aspects = {64 / 48.0, 64 / 48.0, 480 / 640.0};
        for (int n = 0; n < 3; n++) {
            File png = new File(root, n + ".png");   // the picture in the middle of the slide
            // Seeking to 1, 3 and 5 seconds lands in the middle of each two-second slide.
            run("ffmpeg", "-v", "error", "-ss", "" + (2 * n + 1), "-i", video.getPath(), "-frames:v", "1", png.getPath());
            Bitmap frame = BitmapFactory.decodeFile(png.getPath());
            // Only the top bit of each channel is compared, so small colour shifts from encoding
            // still match.
            assertEquals(colours[n] & 0x808080, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) & 0x808080);
            // The photo keeps its shape inside the frame: 64/48 ≈ 1.33 for a and b, 480/640 = 0.75
            // for c, within 0.03.
            assertEquals(aspects[n], aspect(frame), 0.03);
        }
        // A cancelled result from the preview finishes the arrange screen.
        shadowOf(grid).receiveResult(preview.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void addPicksMoreFromAFolderSkippingDuplicatesAndBackAsksBeforeLeaving() throws Exception {
        PhotoPickerActivity picker = launch();
        // Done stays disabled until a photo is picked.
        assertFalse(((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.done).isEnabled());
        DynamicGridView grid = pick(picker, 1, 2);
        grid.findViewById(104).performClick();
        IntentForResult add = shadowOf(grid).getNextStartedActivityForResult();
        // The add button starts the picker for a result with request code 0, and that intent
        // reopens the picker here.
        assertEquals(0, add.requestCode);
        picker = openPicker(add.intent);
        // The popup row at position 2 is the Screenshots folder, as the button label confirms.
        openFolder(picker, 2);
        assertEquals("Screenshots", ((Button) picker.findViewById(R.id.button)).getText().toString());
        tap(picker, 1);
        openFolder(picker, 1);
        DynamicGridView arranged = pick(picker, 1);   // c, and a again
        // Picking a again shows the duplicate toast, and only c is appended, so the list holds
        // three items with c last, at index 2.
        assertEquals(app.getString(R.string.toast_some_pic_add), ShadowToast.getTextOfLatestToast());
        assertEquals(3, arranged.gridView.getAdapter().getCount());
        assertEquals(c, arranged.gridView.getAdapter().getItem(2));

        arranged.onBackPressed();
        // The negative button of the confirm dialog keeps the arrange screen open, and the
        // positive one finishes it and starts MainActivity.
        arranged.dialogBuilder.getNegativeButton().performClick();
        assertFalse(arranged.isFinishing());
        arranged.onBackPressed();
        arranged.dialogBuilder.getPositiveButton().performClick();
        assertTrue(arranged.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(arranged).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewCyclesSlidesDropsAudioThatFailsAndSavesWithTheChosenAudio() throws Exception {
        SlideshowPreviewActivity preview = preview(pick(launch(), 1, 2, 3));
        assertEquals("3 Slides", ((TextView) preview.findViewById(R.id.tvNoofSlide)).getText().toString());
        preview.findViewById(R.id.tvSlideCount).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's result reach the slide duration label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 Seconds", ((TextView) preview.findViewById(R.id.tvSlideDuration)).getText().toString());
        preview.findViewById(R.id.ivBtnPreview).performClick();
        // Tapping preview starts the slides cycling; once MediaUtils.currentSlideIndex reaches 1,
        // a second tap on the same button ends the run.
        until(() -> MediaUtils.currentSlideIndex == 1, 5);
        preview.findViewById(R.id.ivBtnPreview).performClick();

        File broken = new File(root, "Music/broken.mp3");
        broken.getParentFile().mkdirs();
        // An empty file the player cannot load: a toast reports it and the add-music button stays
        // visible.
        broken.createNewFile();
        pickAudio(preview, broken, 8);
        assertEquals(app.getString(R.string.error_audio_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ivBtnAddMusic).getVisibility());

        File midi = new File(root, "Music/tune.mid");   // a tune the player plays and ffmpeg cannot read
        Files.write(midi.toPath(), new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 12, 0, -112, 60, 64, 96, -128, 60, 64, 0, -1, 47, 0});
        // The shadow player is told this file lasts 1000 ms, so it loads here, but the save that
        // uses it fails with a toast and the preview stays open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(midi.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        pickAudio(preview, midi, 9);
        assertTrue(menu(preview, R.id.save));
        until(() -> !preview.progressDialog.isShowing(), 60);
        assertEquals(app.getString(R.string.error_something_goes_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());

        File mp3 = new File(root, "Music/tone.mp3");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", mp3.getPath());
        // The shadow player is told the ten-second tone lasts 10000 ms, matching the file ffmpeg
        // wrote.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        pickAudio(preview, mp3, 7);
        assertEquals("tone.mp3", ((TextView) preview.findViewById(R.id.txtAudioTitle)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llMusicView).getVisibility());
        preview.findViewById(R.id.btnplay).performClick();
        // Advancing the main looper clock by one second moves the playback time label to 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", ((TextView) preview.findViewById(R.id.txttime)).getText().toString());
        preview.findViewById(R.id.btnplay).performClick();
        pickAudio(preview, new File(root, "Music/gone.mp3"), 6);   // still listed, no longer on storage
        assertEquals(app.getString(R.string.toast_audio_not_exist), ShadowToast.getTextOfLatestToast());

        // The pick of the missing file was refused, so tone.mp3 is still the chosen audio and the
        // saved video has a video stream followed by an audio stream.
        File video = save(preview, 3);
        assertEquals(Arrays.asList("video", "audio"), probe(video, "stream=codec_type"));
    }

    /** Add music, and the user picks this file in the audio picker. */
    private static void pickAudio(SlideshowPreviewActivity preview, File audio, int id) {
        // FakeMediaStore answers the picked URI with this path whatever its id, so the ids only
        // keep each picked URI distinct.
        FakeMediaStore.audio = audio.getPath();
        preview.findViewById(R.id.ivBtnAddMusic).performClick();
        IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the pick straight to the preview as an OK result, as if the audio picker had
        // returned this URI.
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/" + id)));
    }

    @Test
    public void cameraPermissionGrantedStartsTheCaptureAndThePhotoJoinsTheFirstFolder() throws Exception {
        PhotoPickerActivity picker = launch();
        // Tapping the camera tile asks for CAMERA only, since the storage permissions were granted
        // in setUp.
        tap(picker, 0);
        PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED, so the picker goes on to start the capture.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});

        IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a content URI under the app's FileProvider authority.
        assertEquals("com.welvinex.tikotiko.provider", output.getAuthority());
        // The result carries no data, so the picker takes the photo from the file it named in
        // EXTRA_OUTPUT and adds it first in the first folder.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String taken = adapter(picker).folders.get(0).photos.get(0).path;
        assertTrue(output.getPath().endsWith(new File(taken).getName()));
        // A media-scanner broadcast is sent for the new photo, and it is the first broadcast
        // recorded.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
