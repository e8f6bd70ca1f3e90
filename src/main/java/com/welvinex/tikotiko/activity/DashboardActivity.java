/*
 * Runs the app's home screen: onCreate wires the menu buttons, queues a request for the more-apps
 * grid, shows a banner ad and starts VersionCheckTask when the device is online. VersionCheckTask
 * fetches the store page on a background thread, and its result is compared with the installed
 * version name through isNewerVersion to decide whether to show an update dialog. Opening the
 * video screen goes through checkStoragePermission, onRequestPermissionsResult and
 * launchVideoActivity, which may show an interstitial first. Pressing back while online shows an
 * exit dialog with its own app list; pressing back offline closes the activity at once.
 */
package com.welvinex.tikotiko.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.android.videoediting.itemclick.ItemClickSupport;
import com.android.videoediting.ads.AdManager;
import com.android.videoediting.gallery.AppInfo;
import com.android.volley.toolbox.Volley;
import androidx.appcompat.app.AppCompatActivity;
import org.jsoup.Connection;
import com.android.videoediting.listeners.AppListRequest;
import com.android.videoediting.listeners.DashboardCallback;
import com.android.videoediting.listeners.DashboardDialogDismissListener;
import com.android.videoediting.listeners.DashboardExitClickListener;
import com.android.videoediting.listeners.DashboardLaunchIntentCallback;
import com.android.videoediting.listeners.DashboardOpenClickListener;
import com.android.videoediting.listeners.DashboardShareClickListener;
import com.android.videoediting.listeners.DashboardStartMainClickListener;
import com.android.videoediting.listeners.GridAppErrorResponseListener;
import com.android.videoediting.listeners.GridAppListRequest;
import com.android.videoediting.listeners.GridAppListResponseListener;
import com.android.videoediting.listeners.RateAppClickListener;
import com.android.videoediting.listeners.UpdateDialogDismissListener;
import com.android.videoediting.listeners.UpdateDialogPlayStoreListener;
import com.android.videoediting.listeners.AppErrorResponseListener;
import com.android.videoediting.listeners.AppListResponseListener;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.customVideo.MyVideoActivity;

import java.io.IOException;
import java.util.ArrayList;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Rebuilt in onCreate and again in every onResume, so launchVideoActivity checks the ad made
     * at the most recent resume.
     */
    public InterstitialAd interstitialAd;
    public RecyclerView recyclerView;
    /**
     * Request code matched in onActivityResult; a result with any other code is ignored there.
     */
    public int PICK_IMAGE_REQUEST = 101;
    public ArrayList<AppInfo> appList = new ArrayList<>();
    public ArrayList<AppInfo> exitAppList = new ArrayList<>();
    /**
     * Installed version name, set in onCreate before VersionCheckTask starts, because
     * onPostExecute compares the store version against it.
     */
    public String appVersion;
    public RelativeLayout clickLayout, albumLayout;

    @Override
    public void onBackPressed() {
        // Offline there is nothing to list in the exit dialog, so back goes straight to finish().
        if (AdManager.isNetworkAvailable(getApplicationContext())) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back key and outside taps can't close the dialog, so only the exit and no buttons
            // end it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.more_app_from_developer_layout);
            TextView txtNo = (TextView) dialog.findViewById(R.id.txt_no);
            TextView txtExit = (TextView) dialog.findViewById(R.id.txt_exit_app);
            txtExit.setOnClickListener(new DashboardExitClickListener(this,dialog));
            txtNo.setOnClickListener(new DashboardDialogDismissListener(this, dialog));
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyel_view_exit);
            ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
            // reuse the click support already attached to the list, or attach a new one
            (itemClickSupport == null ? new ItemClickSupport(recyclerView) : itemClickSupport).adapterListener = new DashboardCallback(this);
            // Cleared so each back press starts from an empty exit list instead of adding to the
            // one from an earlier press.
            exitAppList.clear();
            String packageName = getPackageName();
            AppListRequest appListRequest = new AppListRequest(DashboardActivity.this, 1, appListUrl(), new AppListResponseListener(this, packageName, recyclerView), new AppErrorResponseListener(this));
            // Volley.newRequestQueue builds a fresh queue on every back press; the dialog is shown
            // right away and the list fills whenever the response arrives.
            Volley.newRequestQueue(this).add(appListRequest);
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dash_board_layout);
        interstitialAd = AdManager.createInterstitialAd(getApplicationContext());
        AdManager.init();
        recyclerView = (RecyclerView) findViewById(R.id.recyel_view);
        // The grid of other apps is requested only when online; offline the list stays empty and
        // no error listener runs.
        if (AdManager.isNetworkAvailable(getApplicationContext())) {
            String packageName = getPackageName();
            GridAppListRequest gridAppListRequest = new GridAppListRequest(DashboardActivity.this, 1, appListUrl(), new GridAppListResponseListener(this, packageName), new GridAppErrorResponseListener(this));
            Volley.newRequestQueue(this).add(gridAppListRequest);
        }
        clickLayout = (RelativeLayout) findViewById(R.id.txt_click);
        albumLayout = (RelativeLayout) findViewById(R.id.txt_alub);
        clickLayout.setOnClickListener(new DashboardOpenClickListener(this));
        albumLayout.setOnClickListener(new DashboardStartMainClickListener(this));
        RelativeLayout txtShare = (RelativeLayout) findViewById(R.id.txt_share);
        txtShare.setOnClickListener(new DashboardShareClickListener(this));
        RelativeLayout txtRate = (RelativeLayout) findViewById(R.id.txt_rate);
        txtRate.setOnClickListener(new RateAppClickListener(this));
        RelativeLayout rlAds = (RelativeLayout) findViewById(R.id.rl_ads);
        if (AdManager.isNetworkAvailable(getApplicationContext())) {
            AdManager.showBannerAd(getApplicationContext(), rlAds);
        }
        if (AdManager.isNetworkAvailable(getApplicationContext())) {
            try {
                PackageManager manager = getPackageManager();
                // Reading its own package info normally succeeds; if it throws, appVersion stays
                // null and the version check is skipped.
                PackageInfo info = manager.getPackageInfo(
                        getPackageName(), 0);
                appVersion = info.versionName; //your app version
                // AsyncTask runs doInBackground off the main thread, so the store lookup doesn't
                // block the UI.
                new VersionCheckTask().execute();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the user sees this toast instead of the update check, and the banner ad
            // above is skipped as well.
            Toast.makeText(DashboardActivity.this, "Required internet connection..", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        interstitialAd = AdManager.createInterstitialAd(getApplicationContext());
        // Loads AdManager's shared interstitial, which launchVideoActivity shows when the
        // activity's own ad reports loaded.
        AdManager.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Static entry that forwards to the instance method, for callers holding only a
     * DashboardActivity reference.
     */
    public static void requestStoragePermission(DashboardActivity dashboardActivity) {
        dashboardActivity.checkStoragePermission();
    }

    public final void checkStoragePermission() {
        // From API 23 storage permission is asked at runtime and the answer comes back through
        // onRequestPermissionsResult with the same code 786; older versions grant it at install,
        // so the video screen opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                    786);
        } else {
            launchVideoActivity();
        }
    }

    public final void launchVideoActivity() {
        final Intent intent = new Intent(getApplicationContext(), MyVideoActivity.class);
        // With an ad ready, the intent is handed to DashboardLaunchIntentCallback on the ad
        // instead of being started here; without one the screen opens immediately.
        if (interstitialAd.isLoaded()) {
            InterstitialAd sharedAd = AdManager.interstitialAd;
            if (sharedAd != null && sharedAd.isLoaded()) {
                AdManager.interstitialAd.show();
            }
            interstitialAd.setAdListener(new DashboardLaunchIntentCallback(this, intent));
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick carrying a content URI; cancelled picks or results
        // without data fall through.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Decoding the picked image can throw IOException if the URI can't be read; the
                // exception is only printed.
                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                AdManager.isNetworkAvailable(getApplicationContext());

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request (empty grantResults) leaves the user on the dashboard with
        // nothing launched.
        if (requestCode == 786 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchVideoActivity();
        }
    }

    /** The more-apps server; a setting points it at another server. */
    public String appListUrl() {
        // Read on every call, so a changed preference takes effect on the next request without
        // restarting the activity.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("app_list_url", "http://203.0.113.10:1414/AdvertAppList");
    }

    /**
     * Whether version name candidate is newer than current, part by part as numbers: "1.10" is newer
     * than "1.9", "1.0.1" than "1.0". A name that is not dotted numbers is never newer.
     */
    public static boolean isNewerVersion(String current, String candidate) {
        try {
            String[] currentParts = current.split("\\."), candidateParts = candidate.split("\\.");
            // Missing parts count as 0, so "2" and "2.0" compare equal and give false.
            for (int i = 0; i < Math.max(currentParts.length, candidateParts.length); i++) {
                // parseInt accepts only digits around the trim, so "1.2 beta" throws and lands in
                // the catch, returning false.
                int difference = (i < candidateParts.length ? Integer.parseInt(candidateParts[i].trim()) : 0)
                        - (i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0);
                if (difference != 0) {
                    // The first part that differs decides: "1.9" vs "1.10" has 0 at index 0, then
                    // 10 - 9 = 1 at index 1, so true.
                    return difference > 0;
                }
            }
        } catch (NumberFormatException e) {
            // not comparable
        }
        return false;
    }

    /**
     * Returns the version text from the store page, or null when the lookup fails, and on the main
     * thread offers an update when that version is newer than appVersion.
     */
    public class VersionCheckTask extends AsyncTask<Void, Void, String> {
        /**
         * Reference to the enclosing activity, used as the Context for reading preferences off the
         * main thread.
         */
        public final DashboardActivity activity = DashboardActivity.this;

        @Override
        public String doInBackground(Void... voids) {
            String newVersion = null;
            String packageName = getPackageName();
            try {
                // Builds a URL such as the store page with ?id= followed by this app's package
                // name and &hl=it, from a preference or the default page.
                Connection connection = Jsoup
                        .connect(PreferenceManager.getDefaultSharedPreferences(activity).getString("store_page_url", "https://play.google.com/store/apps/details") + "?id=" + packageName + "&hl=it");
                // 30000 ms, so a stalled connection ends after 30 seconds and the catch returns
                // null.
                connection.timeout(30000);
                connection
                        .userAgent(
                        "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                // jsoup's Elements is an ArrayList of Element, holding every div whose itemprop is
                // softwareVersion; only the first one is read.
                ArrayList element = connection.get().select("div[itemprop=softwareVersion]");
                // an empty result throws here and leaves the version unknown
                newVersion = (element.isEmpty() ? null : (Element) element.get(0)).text();
            } catch (Exception e) {
                // lookup failed; the version stays unknown
            }
            return newVersion;
        }

        @Override
        public void onPostExecute(final String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // Null or empty means the lookup failed or found no version, so no dialog is shown.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (isNewerVersion(appVersion, onlineVersion)) {
                    final View textEntryView = getLayoutInflater().inflate(R.layout.dialogtitel, null);
                    final Button btnYes = (Button) textEntryView.findViewById(R.id.btnyes);
                    final Button btnNo = (Button) textEntryView.findViewById(R.id.btnno);
                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                    builder.setView(textEntryView);
                    builder.setCancelable(false);
                    // The dialog can't be cancelled, so only the two buttons close it; their
                    // listeners get the dialog so they can dismiss it.
                    final AlertDialog updateDialog = builder.create();
                    updateDialog.show();

                    btnNo.setOnClickListener(new UpdateDialogDismissListener(this, updateDialog));
                    btnYes.setOnClickListener(new UpdateDialogPlayStoreListener(this, updateDialog));
                }
            }
            // Logged on every result, including a null version from a failed lookup.
            Log.d("update", "Current version " + appVersion + "playstore version " + onlineVersion);

        }
    }
}
