/*
 * Drives DashboardActivity under Robolectric against a StubServer that serves files from
 * stubs/data. Before each screen is built, the app-list and store-page addresses are written into
 * the default shared preferences. Each test builds the activity and, where background loads are
 * involved, waits with until for their results to reach the main thread. It then checks the tiles,
 * the more-apps row, the exit dialog and the update dialog, reading started intents through the
 * activity's shadow. Tests that need a different server either stop the shared one or start their
 * own, and tearDown stops whichever server the field holds at the end.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.videoediting.gallery.AppDialogListAdapter;
import com.android.videoediting.gallery.AppListAdapter;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.TestSupport;
import com.welvinex.tikotiko.customVideo.MyVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * The Robolectric application whose preferences, package manager and connectivity the tests
     * change.
     */
    private Application app;
    /**
     * Replaced inside unreachableStorePageShowsNothing, so tearDown always stops the server that
     * is currently running.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the stub pick a free port; base() then gives the address that goes into the
        // preferences.
        server = new StubServer(0, Paths.get("stubs/data"));
        // Runs before any test builds the activity, so the dashboard's first loads go to the stub;
        // tests that need other addresses call settings again before building.
        settings(server.base() + "/AdvertAppList", server.base() + "/store");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both URLs are read from the default preferences; commit writes them synchronously before the
     * test goes on.
     */
    private void settings(String appList, String storePage) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("app_list_url", appList).putString("store_page_url", storePage).commit();
    }

    /**
     * A RecyclerView only creates row views during layout. Measuring it exactly at 480 by 240
     * pixels and laying it out binds the rows, so getChildAt can reach the second row.
     */
    private static void layOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 240);
    }

    @Test
    public void opensWithFourTilesAndNoAdWithoutNetwork() {
        // Going offline before the build makes the startup check fail, so no ad is added to rl_ads
        // and the connection toast is the latest one.
        TestSupport.offline(app);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // The four dashboard tiles: picker, album, share and rate.
        for (int id : new int[]{R.id.txt_click, R.id.txt_alub, R.id.txt_share, R.id.txt_rate}) {
            assertTrue(dashboard.findViewById(id).hasOnClickListeners());
        }
        assertEquals(0, ((RelativeLayout) dashboard.findViewById(R.id.rl_ads)).getChildCount());
        assertEquals("Required internet connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsRowShowsTheServersAppsButItsOwn() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // The adapter is set only after the list arrives from the stub on another thread, so the
        // test polls with a limit of 10 instead of reading it right away.
        until(() -> dashboard.recyclerView.getAdapter() != null, 10);
        AppListAdapter adapter = (AppListAdapter) dashboard.recyclerView.getAdapter();
        // Two entries are expected from the stub's list once the app's own entry is left out, as
        // the test name states.
        assertEquals(2, adapter.getItemCount());
        assertEquals("Photo Frames", adapter.items.get(0).title);
        assertEquals("com.example.musicplayer", adapter.items.get(1).subtitle);
    }

    @Test
    public void unreadableAppListIsOnlyLogged() throws Exception {
        // The app-list address points at the store page, which the dashboard cannot read as a
        // list; the store page itself still loads.
        settings(server.base() + "/store", server.base() + "/store");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // Waiting for the update dialog gives the failed list load time to finish before the test
        // checks that no adapter was set and appList stayed empty.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        assertNull(dashboard.recyclerView.getAdapter());
        assertTrue(dashboard.appList.isEmpty());

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The no button only dismisses the dialog; no activity is started.
        update.findViewById(R.id.btnno).performClick();
        assertFalse(update.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void backShowsExitDialogWhoseAppsOpenTheirStorePage() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The first back press opens the exit dialog instead of finishing the activity.
        dashboard.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView exitList = dialog.findViewById(R.id.recyel_view_exit);

        // The exit dialog's list fills from the same stub data, so it also needs waiting for.
        until(() -> exitList.getAdapter() != null, 10);
        assertEquals(2, ((AppDialogListAdapter) exitList.getAdapter()).getItemCount());
        layOut(exitList);
        // Row 1 is the second app, so the expected market URI carries its package id.
        exitList.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.musicplayer"),
                shadowOf(dashboard).getNextStartedActivity().getData());

        // txt_no closes the dialog and leaves the activity running; a second back press then opens
        // a fresh dialog, which getLatestDialog returns.
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit_app).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void newerStoreVersionShowsUpdateDialog() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The yes button dismisses the dialog and opens the app's web store page.
        update.findViewById(R.id.btnyes).performClick();
        assertFalse(update.isShowing());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.welvinex.tikotiko"),
                shadowOf(dashboard).getNextStartedActivity().getData());
    }

    @Test
    public void storeVersionWithTwoDotsIsComparedPartByPart() throws Exception {
        // A separate store page whose version has two dots; the update dialog appearing shows the
        // value is read and compared rather than rejected.
        Path data = Files.createTempDirectory("store");
        Files.write(data.resolve("store_page.html"), "<div itemprop=\"softwareVersion\">1.0.1</div>".getBytes());
        StubServer store = new StubServer(0, data);
        settings(server.base() + "/AdvertAppList", store.base() + "/store");
        TestSupport.dashboard(app);

        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        store.stop();
    }

    @Test
    public void unreachableStorePageShowsNothing() throws Exception {
        // The address is kept before stopping, so the preferences point at a port where nothing
        // answers.
        String closed = server.base();
        server.stop();
        settings(closed + "/AdvertAppList", closed + "/store");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // There is no dialog to wait for, so a fixed 1.5 s lets the failing requests end, and
        // idling then runs any callbacks they posted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(dashboard.recyclerView.getAdapter());
        // A fresh server, so tearDown has a running one to stop.
        server = new StubServer(0, Paths.get("stubs/data"));
    }

    @Test
    public void tilesOpenPickerAlbumShareAndStore() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        dashboard.findViewById(R.id.txt_click).performClick();
        // The picker tile asks for storage permission first, with request code 786; the test then
        // answers it as granted.
        assertEquals(786, shadowOf(dashboard).getLastRequestedPermission().requestCode);
        dashboard.onRequestPermissionsResult(786, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();   // the ad closes, then its callback goes on
        assertEquals(MyVideoActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.txt_alub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.txt_share).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        dashboard.findViewById(R.id.txt_rate).performClick();
        assertEquals("market", shadowOf(dashboard).getNextStartedActivity().getData().getScheme());

        // no store app: the web page opens instead
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails, so the market
        // intent cannot open and the rate tile falls back to this web intent. Registering a
        // browser for exactly this intent lets it start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.welvinex.tikotiko"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        dashboard.findViewById(R.id.txt_rate).performClick();
        assertEquals(web.getData(), shadowOf(dashboard).getNextStartedActivity().getData());
    }
}
