/*
 * Tests MainActivity under Robolectric: the storage scan on start, the refused-permission path,
 * the tabs reached from the dashboard's album tile, the menu buttons, the first-run tutorial, the
 * back confirmation and the update check. Before any activity starts, each test gets a StubServer
 * serving stubs/data, and its address goes into the "update_url" preference so the update check
 * reaches it. tearDown stops that server, so any test that replaces it must leave a live one
 * behind. seed and start are public static so other test classes can lay out files and open the
 * album screen the same way. The update tests poll the activity's dialog and remoteVersion fields,
 * which are set some time after start.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.videoediting.videoplayer.AudioPlayerFragment;
import com.android.videoediting.videoplayer.MediaUtils;
import com.android.videoediting.videoplayer.VideoListFragment;
import com.android.videoediting.videoplayer.VideoListFragmentTest;
import com.github.amlcurran.showcaseview.ShowcaseView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer(0, Paths.get("stubs/data"));
        // commit writes synchronously, so the URL is stored before the activity reads the
        // preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update_url", server.base() + "/check_update").commit();
    }

    @After
    public void tearDown() {
        // Every test ends with a live server in the field, so this always stops the last one made.
        server.stop();
    }

    /** A saved file of the given folder under VEditor, big enough for the scans to keep it. */
    public static File seed(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "VEditor/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        // 1000 zero bytes is above the scan's size cut-off, so a seeded file is listed rather than
        // deleted.
        Files.write(file.toPath(), new byte[1000]);
        return file;
    }

    /** MainActivity with storage granted, as the album tile starts it. */
    public static MainActivity start(Application app) throws Exception {
        TestSupport.clearFileProviderRoots();
        // Granting both storage permissions before setup lets the activity go straight to making
        // folders and scanning, with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void withStorageFoldersAreMadeAndScanned() throws Exception {
        File clip = seed("Videos", "clip.mp4");
        File song = seed("Audios", "song.mp3");
        // The .wav is seeded but missing from the expected list, so the audio scan is shown to
        // keep only song.mp3.
        seed("Audios", "voice.wav");
        File broken = new File(clip.getParentFile(), "broken.mp4");
        // 100 bytes is under the cut-off, so this file is expected to be removed by the scan.
        Files.write(broken.toPath(), new byte[100]);

        start(app);

        File root = new File(Environment.getExternalStorageDirectory(), "VEditor");
        // All three folders exist after start, including Images, which nothing seeded.
        for (String folder : new String[]{"Audios", "Images", "Videos"}) {
            assertTrue(new File(root, folder).isDirectory());
        }
        assertEquals(List.of(clip.getPath()), MediaUtils.videoFiles);
        assertEquals(List.of(song.getPath()), MediaUtils.audioFiles);
        assertFalse(broken.exists());   // the scan deletes files of 256 bytes or less
    }

    @Test
    public void withoutStorageASnackbarSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without granted permissions the activity requests them with code 4; the test answers
        // with the same code.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The snackbar is posted, so the looper must run before its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.permissions_not_granted), snackbar.getText().toString());
        // After a refusal nothing is created on storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VEditor").exists());
    }

    @Test
    public void albumTileOpensVideoTabAndAudioTabFollowsATap() throws Exception {
        TestSupport.offline(app);   // the dashboard calls no server
        seed("Videos", "clip.mp4");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.txt_alub).performClick();
        // The intent the album tile starts is handed unchanged to MainActivity, so the test covers
        // what the tile actually sends.
        Intent album = shadowOf(dashboard).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, album).setup().get();
        // Lets the pager attach its first fragment before the tabs are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Video", ((TextView) main.findViewById(R.id.tab_video)).getText().toString());
        assertEquals("Audio", ((TextView) main.findViewById(R.id.tab_audio)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.pager) instanceof VideoListFragment);
        // The video tab lists the seeded clip by file name only.
        assertEquals(List.of("clip.mp4"), VideoListFragmentTest.rows(VideoListFragment.videoListView, R.id.txtVideoTitle));

        main.findViewById(R.id.tab_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.pager) instanceof AudioPlayerFragment);
    }

    @Test
    public void menuButtonsOpenPickerStoreAndShare() throws Exception {
        MainActivity main = start(app);

        main.findViewById(R.id.fab2).performClick();
        // fab2 opens the store page and fab4 opens a chooser whose wrapped intent is ACTION_SEND.
        assertEquals(Uri.parse("market://details?id=com.welvinex.tikotiko"), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.fab4).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // no store app: the web page opens instead
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.welvinex.tikotiko"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, ShadowResolveInfo.newResolveInfo("Browser", "com.example.browser"));
        main.findViewById(R.id.fab2).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        // Checking is turned off again so the next click is not affected.
        shadowOf(app).checkActivities(false);

        main.findViewById(R.id.fab3).performClick();
        assertEquals(MyVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // fab3 opens MyVideoActivity and closes this screen.
        assertTrue(main.isFinishing());
    }

    /**
     * The view added last to the content frame is the one drawn on top, which is where a showcase
     * overlay appears.
     */
    private static View lastOnTop(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void tutorialPointsAtCreateButtonOnFirstRunOnly() throws Exception {
        View tutorial = lastOnTop(start(app));
        assertTrue(tutorial instanceof ShowcaseView && tutorial.isShown());
        // Showing the tutorial clears "isFirstTime", so the second start adds no overlay.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstTime", true));

        assertFalse(lastOnTop(start(app)) instanceof ShowcaseView);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = start(app);
        main.onBackPressed();
        // The negative button dismisses the dialog and keeps the activity; the positive one
        // finishes it.
        main.dialog.getNegativeButton().performClick();
        assertFalse(main.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.onBackPressed();
        main.dialog.getPositiveButton().performClick();
        assertTrue(main.isFinishing());
    }

    private static MaterialDialog updateDialog(MainActivity main) throws InterruptedException {
        // The dialog field is filled only once the check's answer arrives; 10 is the wait limit.
        until(() -> main.dialog != null, 10);
        return main.dialog;
    }

    @Test
    public void newerVersionShowsUpdateDialogThatOpensItsStorePage() throws Exception {
        MainActivity main = start(app);
        MaterialDialog update = updateDialog(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The positive button closes the dialog and opens the store page.
        update.getPositiveButton().performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.parse("market://details?id=com.welvinex.tikotiko"), shadowOf(main).getNextStartedActivity().getData());

        // The sleep and idle give a late answer time to arrive; the dialog must still be null
        // because the check failed.
        server.stop();   // a check that fails shows nothing, not the last answer
        MainActivity failed = start(app);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed.dialog);
        // A new server replaces the stopped one so tearDown has one to stop.
        server = new StubServer(0, Paths.get("stubs/data"));
    }

    @Test
    public void laterClosesTheUpdateDialogOnlyWhereThePlanAllows() throws Exception {
        // On the first run Later closes the dialog; on the next run, with the plan stored as
        // "free", it stays up until the app is taken offline.
        MainActivity first = start(app);   // the first run reads the plan before storing "free"
        updateDialog(first).getNegativeButton().performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MainActivity free = start(app);
        updateDialog(free).getNegativeButton().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.offline(app);
        free.dialog.getNegativeButton().performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noDialogWhenServerVersionIsNotNewer() throws Exception {
        Path data = Files.createTempDirectory("update");
        // A served version of 1 must not count as newer, so no dialog may follow.
        Files.write(data.resolve("update.json"), "{\"version\": 1, \"package\": \"x\"}".getBytes());
        server.stop();
        server = new StubServer(0, data);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update_url", server.base() + "/check_update").commit();

        MainActivity main = start(app);
        // Waiting until the activity has read version 1, then sleeping briefly and idling, lets
        // any dialog it would post appear before the null check.
        until(() -> main.remoteVersion == 1, 10);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.dialog);
    }
}
