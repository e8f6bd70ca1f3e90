/*
 * Lets the user pick photos for a slideshow and passes the picks on to the arrange screen.
 * onCreate reads the launch extras and connects the picker fragment's adapter to a callback that
 * enables Done only while something is selected. It also starts a background task that copies a
 * bundled ffmpeg asset into app storage and marks it executable. On Done the selected paths go
 * into the static selectedPaths, DynamicGridView is started, an interstitial is requested for free
 * users, and the activity finishes. Back, from the key or the toolbar, goes to MainActivity.
 */
package com.welvinex.tikotiko.videomaker.slideshow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.android.videoediting.adsupport.AdSupport;
import com.android.videoediting.listener.PickerListener;
import com.android.videoediting.model.Photo;
import com.android.videoediting.videoplayer.AppSettings;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.MainActivity;
import com.welvinex.tikotiko.videomaker.slideshow.fragment.PhotoPickerFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity {

    private SharedPreferences myPrefs;
    /**
     * Read once in onCreate with an empty-string default, so ads and ad support run only when the
     * stored value is exactly "free"; an unset preference gives "" and no ads.
     */
    private String premium;
    private InterstitialAd interstitialAd;
    private AdRequest adRequestFullscreen =
            new AdRequest.Builder().build();
    /**
     * Asset names copied by installFfmpeg, each to a file of the same name under the fixed data
     * directory.
     */
    String[] libraryAssets = {
            "ffmpeg",
    };
    /**
     * Overwritten in onCreate from the MAX_COUNT extra, which falls back to 100 when absent.
     */
    private int maxCount = 100;
    private PhotoPickerFragment photoPickerFragment;
    /**
     * Guards onCreateOptionsMenu so the menu is inflated and doneMenuItem bound only on the first
     * call.
     */
    private boolean menuCreated = false;
    private MenuItem doneMenuItem;
    private boolean showGif = false;

    /**
     * Static, so it outlives the finish() that follows Done; each Done replaces it with the
     * adapter's current selection rather than adding to it.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static List<Photo> allPhotos;

    public PhotoPickerActivity getSelf() {
        return this;
    }

    /**
     * Called by the grid adapter as items are checked; a count of 0 disables Done and 3 enables
     * it. It relies on doneMenuItem having been set by onCreateOptionsMenu before the first check.
     */
    public class PickerCallback implements PickerListener {
        @Override
        public void onItemCheck(int selectedCount) {
            doneMenuItem.setEnabled(selectedCount > 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window flags are set before super.onCreate and setContentView so the window is
        // fullscreen when its content is first built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Defaults to showing the camera tile; SHOW_GIF defaults to false and is read back by the
        // fragment through isShowGif.
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        setShowGif(getIntent().getBooleanExtra("SHOW_GIF", false));

        setContentView(R.layout.activity_photo_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.picker_images);
        toolbar.setTitleTextColor(Color.WHITE);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 100);

        myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premium = myPrefs.getString("AppPremiumAddremove", "");

        // The fragment comes from the inflated layout, so this must follow setContentView, and its
        // adapter must already exist for the two assignments below.
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        photoPickerFragment.getPhotoAdapter().showCamera = showCamera;
        photoPickerFragment.getPhotoAdapter().pickerListener = new PickerCallback();

        // Runs on every creation; the copy itself is skipped when the binary already exists, but
        // the chmod step always runs.
        new FfmpegInstallTask().execute();
    }

    public void showFullScreenAd() {
        // Builds a fresh interstitial on each call; nothing is shown here, the ad appears only
        // once AdCloseListener sees it loaded.
        if (premium.equals("free")) {
            interstitialAd = new InterstitialAd(PhotoPickerActivity.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitialAd.loadAd(adRequestFullscreen);

            interstitialAd.setAdListener(new AdCloseListener());

        }
    }

    class AdCloseListener extends AdListener {
        @Override
        public void onAdLoaded() {

            showAd();
        }
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        }
    }

    /**
     * Moves installFfmpeg off the main thread because it does file copying and waits for a child
     * process; its result is always null and unused.
     */
    class FfmpegInstallTask extends AsyncTask<String, Integer, Integer> {


        public FfmpegInstallTask() {
        }

        @Override
        public Integer doInBackground(String... params) {
            installFfmpeg();
            return null;
        }

    }

    // Copies the bundled ffmpeg binary into app storage when missing and marks it executable
    public void installFfmpeg() {

        boolean assetsInstalled = true;
        // With the single entry in libraryAssets, this check comes down to whether that one file
        // exists.
        for (String assetName : libraryAssets) {
            assetsInstalled = new File("/data/data/com.android.videoediting.cropper/" + assetName).exists();
        }
        if (!assetsInstalled) {
            try {
                OutputStream out;
                for (String libraryAssetName : libraryAssets) {
                    InputStream inputStream = getAssets().open(libraryAssetName);
                    out = new BufferedOutputStream(new FileOutputStream(new File("/data/data/" + "com.android.videoediting.cropper" + "/" + libraryAssetName)));
                    byte data[] = new byte[1024];
                    int count;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the count bytes actually read into the 1024-byte buffer.
                    while ((count = inputStream.read(data)) >= 0) {
                        out.write(data, 0, count);
                    }
                    out.flush();
                    out.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A part-copied binary would count as installed on the next start; removed, it is copied again.
                new File("/data/data/com.android.videoediting.cropper/ffmpeg").delete();
            }


        }
        // Runs whether or not a copy just happened, so an already present binary is also set to
        // 755 (owner read/write/execute, others read/execute).
        Process process;
        try {
            process = new ProcessBuilder().command("/system/bin/chmod", "755", "/data/data/com.android.videoediting.cropper/ffmpeg").start();
            try {
                // Waits for chmod to finish before the process handle is destroyed; an interrupt
                // only logs and still reaches destroy.
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public boolean isShowGif() {
        return showGif;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(PhotoPickerActivity.this, MainActivity.class));
        finish();
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // Later calls return false without inflating, so doneMenuItem keeps pointing at the first
        // inflated item.
        if (menuCreated) return false;
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        doneMenuItem = menu.findItem(R.id.done);
        // Starts disabled until PickerCallback reports at least one checked photo.
        doneMenuItem.setEnabled(false);
        menuCreated = true;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is treated exactly like the back key, launching MainActivity
            // and finishing.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.done) {
            // Taken from the adapter at the moment Done is pressed, so it reflects the final
            // checked set.
            selectedPaths = photoPickerFragment.getPhotoAdapter().getSelectedPhotoPaths();
            if (DynamicGridView.pickerLaunching) {
                // Add on the arrange screen: the new picks are appended to the arranged ones.
                AppSettings.imageFiles = selectedPaths;
            }
            // The arrange screen is started first, then the ad is requested, then this activity
            // finishes; the ad load continues through the listener after finish.
            startActivity(new Intent(PhotoPickerActivity.this, DynamicGridView.class));
            showFullScreenAd();
            finish();

        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ad support is resumed only for the "free" preference value read in onCreate.
        if (premium.equals("free"))
            AdSupport.onResume(this.getApplicationContext());
    }
}
