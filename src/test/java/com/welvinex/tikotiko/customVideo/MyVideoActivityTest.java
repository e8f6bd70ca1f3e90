/*
 * Tests the video picker screen against a provider registered under the media authority that
 * answers video queries with paths from a shared list. The provider records the querying thread,
 * the sort order and a query count. It can also hold a query on a latch, so the loading state can
 * be seen. Tests rewrite the list and notify the external video uri to make the screen reload. The
 * flows covered are entry from the dashboard, handing a pick to the editor or back to the merge
 * screen, the permission snackbars, the empty and landscape layouts, and reloads across stop and
 * restart. The provider's state is static, so setUp resets it, and tearDown releases any held
 * latch so a blocked query thread can end.
 */
package com.welvinex.tikotiko.customVideo;

import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;
import com.welvinex.tikotiko.activity.DashboardActivity;
import com.welvinex.tikotiko.activity.EditorActivity;
import com.welvinex.tikotiko.activity.MergeVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    /**
     * Single-entry arrays in the shape onRequestPermissionsResult takes.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /** Stands in for MediaStore's provider: answers the video query with the paths in ROWS. */
    public static class Media extends ContentProvider {
        /**
         * Read by the query thread while tests rewrite it, so both sides lock on the list itself.
         */
        static final List<String> ROWS = new ArrayList<>();
        /**
         * When set, every query waits on it for up to 5 s, so a test can look at the screen
         * mid-load.
         */
        static volatile CountDownLatch gate;
        /**
         * These are volatile because they are written on the query thread and read on the test
         * thread.
         */
        static volatile Thread queryThread;
        static volatile String sortOrder;
        static volatile int queries;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queryThread = Thread.currentThread();
            sortOrder = sort;
            try {
                if (gate != null) {
                    // The await's result is ignored, so after 5 s the query goes on even if the
                    // latch was never released.
                    gate.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Each row supplies one value, so the screen's projection must have exactly one
            // column.
            MatrixCursor cursor = new MatrixCursor(projection);
            synchronized (ROWS) {
                for (String row : ROWS) {
                    cursor.addRow(new Object[]{row});
                }
            }
            // Counted only after the rows are built, so a test that sees queries > 0 knows a whole
            // query has run.
            queries++;
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Media.ROWS.clear();
        // Two rows, newest first, in the order the screen's date_added DESC sort asks for.
        Media.ROWS.add("/sdcard/DCIM/new.mp4");
        Media.ROWS.add("/sdcard/DCIM/old.mp4");
        Media.gate = null;
        Media.queries = 0;
        // Registering under the media authority routes MediaStore queries and change notices
        // through Media.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void tearDown() {
        if (Media.gate != null) {
            // Frees any query still blocked on the latch, so the latch's thread does not hang
            // after the test.
            Media.gate.countDown();
        }
    }

    private MyVideoActivity openGranted() throws Exception {
        // Granting before the build lets the load start at once, without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        MyVideoActivity picker = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        until(() -> Media.queries > 0 && MyVideoActivity.getAdapter(picker) != null, 10);
        return picker;
    }

    private static void mediaChanged(String... rows) {
        // Rows are replaced under the same lock the query uses, so no query sees a half-written
        // list.
        synchronized (Media.ROWS) {
            Media.ROWS.clear();
            for (String row : rows) {
                Media.ROWS.add(row);
            }
        }
        // The change notice on the external video uri is what the reload tests rely on to make the
        // picker query again.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    private static GridView laidOutGrid(MyVideoActivity picker) {
        GridView grid = MyVideoActivity.getVideoGrid(picker);
        // A GridView makes its children only during layout, so it is measured and laid out at
        // 480x800 by hand; the child count then equals the number of shown cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** The Snackbar shown last: its text, and its action button. */
    private static View snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is taken as the bar, and the assertion checks that
        // it really holds a snackbar text view.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertTrue(bar.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return bar;
    }

    private static String text(View bar) {
        return ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static View action(View bar) {
        return bar.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void dashboardTileOpensPickerThatListsVideosAndReloadsOnANewOne() throws Exception {
        // Sets the two url preferences before the dashboard is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("app_list_url", "http://127.0.0.1:1/AdvertAppList")
                .putString("store_page_url", "http://127.0.0.1:1/store").commit();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.txt_click).performClick();
        shadowOf(app).grantPermissions(STORAGE[0], Manifest.permission.READ_EXTERNAL_STORAGE);   // as the editor asks too
        // Answers the dashboard's storage request, code 786, as granted, which starts the picker.
        dashboard.onRequestPermissionsResult(786, STORAGE, GRANTED);
        Intent open = shadowOf(dashboard).getNextStartedActivity();

        // Set before the build, so the first query blocks and the loading state can be checked.
        Media.gate = new CountDownLatch(1);
        MyVideoActivity picker = Robolectric.buildActivity(MyVideoActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, MyVideoActivity.getLoadingView(picker).getVisibility());
        assertEquals(View.INVISIBLE, MyVideoActivity.getVideoGrid(picker).getVisibility());
        Media.gate.countDown();
        until(() -> MyVideoActivity.getAdapter(picker) != null, 10);

        // The query ran off the main thread, newest added first.
        assertNotSame(Looper.getMainLooper().getThread(), Media.queryThread);
        assertEquals("date_added DESC", Media.sortOrder);
        assertEquals(View.INVISIBLE, MyVideoActivity.getLoadingView(picker).getVisibility());
        assertEquals(View.VISIBLE, MyVideoActivity.getVideoGrid(picker).getVisibility());
        GridView grid = laidOutGrid(picker);
        // In portrait the grid has 3 columns, and each image is a third of the display's width;
        // for example, 480 px gives 160.
        assertEquals(3, grid.getNumColumns());
        assertEquals(2, grid.getChildCount());
        assertEquals(picker.getResources().getDisplayMetrics().widthPixels / 3,
                grid.getChildAt(0).findViewById(R.id.image_view_image_select).getLayoutParams().width);

        mediaChanged("/sdcard/DCIM/newest.mp4", "/sdcard/DCIM/new.mp4", "/sdcard/DCIM/old.mp4");
        // videoItems is static and is replaced by each load, so its size shows that the reload
        // finished.
        until(() -> MyVideoActivity.videoItems.size() == 3, 10);
        // A reload leaves the loading view hidden, and the newest path comes first.
        assertEquals(View.INVISIBLE, MyVideoActivity.getLoadingView(picker).getVisibility());
        assertEquals(3, laidOutGrid(picker).getChildCount());
        assertEquals("/sdcard/DCIM/newest.mp4", MyVideoActivity.videoItems.get(0).path);
    }

    /** Launcher, splash, then the dashboard that it starts. */
    private DashboardActivity dashboard() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("app_list_url", "http://127.0.0.1:1/AdvertAppList")
                .putString("store_page_url", "http://127.0.0.1:1/store").commit();
        // TestSupport.dashboard goes from the launcher through the splash to the started
        // dashboard.
        return TestSupport.dashboard(app);
    }

    /** The dashboard's Open Video, storage granted: the picker that it starts, listed. */
    private MyVideoActivity openVideo(DashboardActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.txt_click).performClick();
        shadowOf(app).grantPermissions(STORAGE[0], Manifest.permission.READ_EXTERNAL_STORAGE);   // as the editor asks too
        dashboard.onRequestPermissionsResult(786, STORAGE, GRANTED);
        shadowOf(Looper.getMainLooper()).idle();   // the dashboard's ad closes
        // The started intent is built into the picker, which is then waited on until its adapter
        // is set.
        MyVideoActivity picker = next(MyVideoActivity.class, dashboard);
        until(() -> MyVideoActivity.getAdapter(picker) != null, 10);
        return picker;
    }

    /** The screen that the activity started last. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) {
        return TestSupport.next(shadowOf(from).getNextStartedActivity(), screen);
    }

    @Test
    public void tapOpensEditorOrReturnsThePathToMergeAndABackedOutPickOpensTheEditorAgain() throws Exception {
        DashboardActivity dashboard = dashboard();
        MyVideoActivity picker = openVideo(dashboard);
        // Tapping the second cell, old.mp4, finishes the picker and opens the editor with that
        // path.
        laidOutGrid(picker).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        EditorActivity editor = next(EditorActivity.class, picker);
        assertEquals("/sdcard/DCIM/old.mp4", editor.getIntent().getStringExtra("videofilename"));
        // Tool 13 in the editor's grid opens the merge screen.
        editor.gridView.performItemClick(null, 13, 0);
        MergeVideoActivity merge = next(MergeVideoActivity.class, editor);

        merge.findViewById(R.id.btnaddvideo).performClick();
        // The merge screen starts the picker for a result; the request is kept so the answer can
        // be routed back to it.
        ShadowActivity.IntentForResult pick = shadowOf(merge).getNextStartedActivityForResult();
        MyVideoActivity merging = next(MyVideoActivity.class, merge);
        until(() -> MyVideoActivity.getAdapter(merging) != null, 10);
        // Opened for a merge, a tap returns the path as videofilemerge with RESULT_OK, rather than
        // opening the editor.
        laidOutGrid(merging).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(merging).getResultCode());
        assertEquals("/sdcard/DCIM/new.mp4", shadowOf(merging).getResultIntent().getStringExtra("videofilemerge"));
        assertTrue(merging.isFinishing());
        shadowOf(merge).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(merging).getResultIntent());
        // The merge then holds two paths: the editor's clip and the picked one.
        assertEquals(2, merge.segmentData.paths.size());

        merge.findViewById(R.id.btnaddvideo).performClick();   // then Back in the picker: no pick
        pick = shadowOf(merge).getNextStartedActivityForResult();
        MyVideoActivity backedOut = next(MyVideoActivity.class, merge);
        // Back in the picker sets its result code without data, and that code is forwarded to the
        // merge screen as it is.
        backedOut.findViewById(R.id.img_back).performClick();
        shadowOf(merge).receiveResult(pick.intent, shadowOf(backedOut).getResultCode(), null);
        merge.findViewById(R.id.imgicon).performClick();   // leave the merge screen

        // A later pick from the dashboard opens the editor again, so backing out of the merge pick
        // did not change how a tap is handled.
        laidOutGrid(picker = openVideo(dashboard)).getChildAt(0).performClick();
        assertEquals("/sdcard/DCIM/new.mp4", next(EditorActivity.class, picker).getIntent().getStringExtra("videofilename"));
    }

    @Test
    public void refusedPermissionOffersSettingsAndBackLeaves() {
        MyVideoActivity picker = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // The picker asks for storage with request code 1000.
        assertEquals(1000, shadowOf(picker).getLastRequestedPermission().requestCode);
        // A denial with no rationale gives the snackbar that leads to the app's settings.
        picker.onRequestPermissionsResult(1000, STORAGE, DENIED);

        View bar = snackbar(picker);
        assertEquals(picker.getString(R.string.permission_force), text(bar));
        action(bar).performClick();
        Intent settings = shadowOf(picker).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.welvinex.tikotiko"), settings.getData());
        // With no permission, no query ever ran.
        assertEquals(0, Media.queries);

        picker.findViewById(R.id.img_back).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void rationaleAsksAgainAndOnlyAGrantForCode1000Loads() throws Exception {
        // With a rationale due, a denial gives the snackbar whose action asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        MyVideoActivity picker = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        Object firstRequest = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(1000, STORAGE, DENIED);

        View bar = snackbar(picker);
        assertEquals(picker.getString(R.string.permission_info), text(bar));
        action(bar).performClick();
        // A new request object shows that the action asked again, still with code 1000.
        assertNotSame(firstRequest, shadowOf(picker).getLastRequestedPermission());
        assertEquals(1000, shadowOf(picker).getLastRequestedPermission().requestCode);

        // A grant under another code, and an empty result under 1000, are both ignored; the empty
        // one shows the rationale bar again.
        picker.onRequestPermissionsResult(999, STORAGE, GRANTED);
        picker.onRequestPermissionsResult(1000, STORAGE, new int[0]);
        assertEquals(picker.getString(R.string.permission_info), text(snackbar(picker)));
        // Sleeping and then idling gives any background load time to run and post, before the
        // count shows that none started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Media.queries);

        picker.onRequestPermissionsResult(1000, STORAGE, GRANTED);
        until(() -> MyVideoActivity.videoItems.size() == 2, 10);
    }

    @Test
    public void emptyViewShowsWhenNoVideosAndHidesWhenOneAppears() throws Exception {
        Media.ROWS.clear();
        shadowOf(app).grantPermissions(STORAGE);
        MyVideoActivity picker = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // With no rows, the empty view shows, loading hides, and no adapter is set.
        until(() -> MyVideoActivity.getEmptyView(picker).getVisibility() == View.VISIBLE, 10);
        assertEquals(View.INVISIBLE, MyVideoActivity.getLoadingView(picker).getVisibility());
        assertNull(MyVideoActivity.getAdapter(picker));

        mediaChanged("/sdcard/DCIM/first.mp4");
        until(() -> MyVideoActivity.getAdapter(picker) != null, 10);
        // One video hides the empty view entirely (GONE), and one cell appears.
        assertEquals(View.GONE, MyVideoActivity.getEmptyView(picker).getVisibility());
        assertEquals(1, laidOutGrid(picker).getChildCount());

        mediaChanged();
        // An empty list brings the empty view back and leaves no cells.
        until(() -> MyVideoActivity.getEmptyView(picker).getVisibility() == View.VISIBLE, 10);
        assertEquals(0, laidOutGrid(picker).getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridHasFiveColumns() throws Exception {
        MyVideoActivity picker = openGranted();
        assertEquals(5, MyVideoActivity.getVideoGrid(picker).getNumColumns());
        // Five columns, with each image a fifth of the display's width.
        assertEquals(picker.getResources().getDisplayMetrics().widthPixels / 5, MyVideoActivity.getAdapter(picker).imageSize);
    }

    @Test
    public void stoppedPickerIgnoresChangesAndCatchesUpOnReturn() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<MyVideoActivity> controller = Robolectric.buildActivity(MyVideoActivity.class).setup();
        until(() -> MyVideoActivity.videoItems.size() == 2, 10);
        // Once stopped, the picker must ignore change notices.
        controller.pause().stop();
        mediaChanged("/sdcard/DCIM/while-away.mp4");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first load has run, so the change made while stopped caused no query.
        assertEquals(1, Media.queries);

        // Restarting and resuming reloads at once and picks up the change made while away.
        controller.restart().resume();
        until(() -> MyVideoActivity.videoItems.size() == 1, 10);
        mediaChanged();
        until(() -> MyVideoActivity.videoItems.isEmpty(), 10);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Three queries in total: the first load, the catch-up on return, and the empty-list
        // change; none ran twice.
        assertEquals(3, Media.queries);
        assertFalse(controller.get().isFinishing());
    }
}
