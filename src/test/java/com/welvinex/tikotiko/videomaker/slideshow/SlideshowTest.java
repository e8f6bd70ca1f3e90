package com.welvinex.tikotiko.videomaker.slideshow;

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
import android.database.Cursor;
import android.database.MatrixCursor;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    private static final File FFMPEG = new File("/data/data/com.android.videoediting.cropper/ffmpeg");

    /** The device's MediaStore: the test photos, [id, path, folder id, folder name], and one audio file. */
    public static class FakeMediaStore extends ContentProvider {
        static String[][] photos;
        static String audio;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
        TestSupport.clearFileProviderRoots();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        a = photo("DCIM/Camera/a.jpg", "red");
        b = photo("DCIM/Camera/b.jpg", "green");
        c = photo("Pictures/Screenshots/c.jpg", "blue");
        FakeMediaStore.photos = new String[][]{{"1", a, "10", "Camera"}, {"2", b, "10", "Camera"}, {"3", c, "20", "Screenshots"}};
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // a fresh start of the flow: nothing selected, no storage root known yet
        PhotoPickerActivity.selectedPaths = new ArrayList<>();
        MediaUtils.pendingFiles = new ArrayList<>();
        MediaUtils.storagePath = null;
        MediaUtils.selectedAudioPath = null;
        DynamicGridView.pickerLaunching = false;
    }

    private String photo(String name, String colour) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=" + colour + ":s=64x48", "-frames:v", "1", file.getPath());
        return file.getPath();
    }

    private PhotoPickerActivity openPicker(Intent intent) throws Exception {
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        until(() -> adapter(picker).getItemCount() > 1, 10);
        return picker;
    }

    private static PhotoGridAdapter adapter(PhotoPickerActivity picker) {
        return ((PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment)).getPhotoAdapter();
    }

    private static void tap(PhotoPickerActivity picker, int... positions) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        for (int position : positions) {
            until(() -> grid.findViewHolderForAdapterPosition(position) != null, 5);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    private static boolean menu(Activity activity, int item) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static void openFolder(PhotoPickerActivity picker, int position) {
        picker.findViewById(R.id.button).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, position, position);
    }

    private static void touch(View view, int action, View at) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    private static void secondsPerSlide(SlideshowPreviewActivity preview, String seconds) {
        preview.findViewById(R.id.tvSlideCount).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(seconds);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The state the arrange screen hands the preview: the picked photos and one frame each. */
    private SlideshowPreviewActivity openPreview() throws Exception {
        Robolectric.buildActivity(PhotoPickerActivity.class).setup();
        until(FFMPEG::canExecute, 10);
        MediaUtils.pendingFiles = new ArrayList<>(Arrays.asList(a, b, c));
        File frames = new File(root, "VEditor/temp/Images");
        frames.mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=320x240", "-frames:v", "3",
                new File(frames, "image_%d.jpg").getPath());
        return Robolectric.buildActivity(SlideshowPreviewActivity.class).setup().get();
    }

    private File save(SlideshowPreviewActivity preview) throws Exception {
        assertTrue(menu(preview, R.id.save));
        until(preview::isFinishing, 60);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        File[] videos = new File(root, "VEditor/Videos").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("vid_.*\\.mp4"));
        assertEquals(6.0, Double.parseDouble(probe(videos[0], "format=duration").get(0)), 0.5);
        return videos[0];
    }

    @Test
    public void picksPhotosFromFoldersAndOpensTheArrangeScreen() throws Exception {
        PhotoPickerActivity picker = openPicker(new Intent(app, PhotoPickerActivity.class));
        assertEquals(4, adapter(picker).getItemCount());   // the camera tile and the three photos
        assertFalse(((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.done).isEnabled());

        openFolder(picker, 2);
        assertEquals("Screenshots", ((Button) picker.findViewById(R.id.button)).getText().toString());
        assertEquals(2, adapter(picker).getItemCount());
        tap(picker, 1);
        openFolder(picker, 1);
        tap(picker, 2, 1);

        assertTrue(menu(picker, R.id.done));
        assertEquals(Arrays.asList(c, b, a), PhotoPickerActivity.selectedPaths);
        assertEquals(DynamicGridView.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
        until(FFMPEG::canExecute, 10);
    }

    @Test
    public void arrangesAddsMoreBuildsFramesAndAsksBeforeLeaving() throws Exception {
        PhotoPickerActivity.selectedPaths = new ArrayList<>(Arrays.asList(a, b));
        DynamicGridView grid = Robolectric.buildActivity(DynamicGridView.class).setup().get();
        assertEquals(2, grid.gridView.getChildCount());
        View first = grid.gridView.getChildAt(0);
        grid.gridView.getOnItemLongClickListener().onItemLongClick(grid.gridView, first, 0, 0);
        touch(grid.gridView, MotionEvent.ACTION_MOVE, grid.gridView.getChildAt(1));
        touch(grid.gridView, MotionEvent.ACTION_UP, grid.gridView.getChildAt(1));
        assertEquals(Arrays.asList(b, a), MediaUtils.pendingFiles);

        grid.findViewById(104).performClick();
        IntentForResult add = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(0, add.requestCode);
        PhotoPickerActivity picker = openPicker(add.intent);
        tap(picker, 1, 3);
        assertTrue(menu(picker, R.id.done));
        DynamicGridView arranged = Robolectric.buildActivity(DynamicGridView.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList(b, a, c), MediaUtils.pendingFiles);
        assertEquals(app.getString(R.string.toast_some_pic_add), ShadowToast.getTextOfLatestToast());
        assertEquals(3, arranged.gridView.getAdapter().getCount());

        while (shadowOf(arranged).getNextStartedActivityForResult() != null) {
            // earlier starts
        }
        arranged.findViewById(102).performClick();
        until(() -> shadowOf(arranged).peekNextStartedActivityForResult() != null, 60);
        IntentForResult preview = shadowOf(arranged).getNextStartedActivityForResult();
        assertEquals(SlideshowPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        for (int n = 1; n <= 3; n++) {
            File frame = new File(root, "VEditor/temp/Images/image_" + n + ".jpg");
            assertEquals(Arrays.asList("" + arranged.getWindowManager().getDefaultDisplay().getWidth(),
                    "" + arranged.getWindowManager().getDefaultDisplay().getHeight()), probe(frame, "stream=width,height"));
        }
        shadowOf(arranged).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
        assertTrue(arranged.isFinishing());

        grid.onBackPressed();
        grid.dialogBuilder.getNegativeButton().performClick();
        assertFalse(grid.isFinishing());
        grid.onBackPressed();
        grid.dialogBuilder.getPositiveButton().performClick();
        assertTrue(grid.isFinishing());
        assertTrue(MediaUtils.pendingFiles.isEmpty());
    }

    @Test
    public void previewCyclesSlidesAndSavesTheVideoWithTheChosenAudio() throws Exception {
        SlideshowPreviewActivity preview = openPreview();
        assertEquals("3 Slides", ((TextView) preview.findViewById(R.id.tvNoofSlide)).getText().toString());
        secondsPerSlide(preview, "1");
        assertEquals("3 Seconds", ((TextView) preview.findViewById(R.id.tvSlideDuration)).getText().toString());
        preview.findViewById(R.id.ivBtnPreview).performClick();
        until(() -> MediaUtils.currentSlideIndex == 1, 5);
        preview.findViewById(R.id.ivBtnPreview).performClick();

        File mp3 = new File(root, "Music/tone.mp3");
        mp3.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", mp3.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        FakeMediaStore.audio = mp3.getPath();
        preview.findViewById(R.id.ivBtnAddMusic).performClick();
        IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        assertEquals("tone.mp3", ((TextView) preview.findViewById(R.id.txtAudioTitle)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llMusicView).getVisibility());
        preview.findViewById(R.id.btnplay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", ((TextView) preview.findViewById(R.id.txttime)).getText().toString());
        preview.findViewById(R.id.btnplay).performClick();

        secondsPerSlide(preview, "2");
        File video = save(preview);
        assertEquals(Arrays.asList("video", "audio"), probe(video, "stream=codec_type"));
    }

    @Test
    public void audioThatFailsToLoadIsDroppedAndSavingStillWorks() throws Exception {
        SlideshowPreviewActivity preview = openPreview();
        File broken = new File(root, "Music/broken.mp3");
        broken.getParentFile().mkdirs();
        broken.createNewFile();
        FakeMediaStore.audio = broken.getPath();
        preview.findViewById(R.id.ivBtnAddMusic).performClick();
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/8")));
        assertEquals(app.getString(R.string.error_audio_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ivBtnAddMusic).getVisibility());

        File video = save(preview);
        assertEquals(Arrays.asList("video"), probe(video, "stream=codec_type"));
    }

    @Test
    public void cameraPermissionGrantedStartsTheCaptureAndThePhotoJoinsTheFirstFolder() throws Exception {
        PhotoPickerActivity picker = openPicker(new Intent(app, PhotoPickerActivity.class));
        tap(picker, 0);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});

        IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.welvinex.tikotiko.provider", output.getAuthority());
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String taken = adapter(picker).folders.get(0).photos.get(0).path;
        assertTrue(output.getPath().endsWith(new File(taken).getName()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
