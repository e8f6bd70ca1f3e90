/*
 * Sets up the app's main screen: a secure, full-screen, always-on window with a toolbar, a bottom
 * tab bar and floating buttons for creating a video, rating the app and sharing. When the network
 * is up, it starts a background update check and adds a temporary overlay. The check's result is
 * compared with the installed version code and can raise an update dialog. Offline, it adds an
 * add-button overlay instead. Once storage permissions are held, either at once or through the
 * permission callback, setupMedia creates the VEditor folders and refills the shared MediaUtils
 * lists. The dialog field and premiumStatus are shared by the exit dialog, the update dialog and
 * their listeners.
 */
package com.welvinex.tikotiko.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.android.videoediting.gallery.JsonHttpClient;
import com.android.videoediting.listeners.MainDialogDismissClickListener;
import com.android.videoediting.listeners.MainDismissListener;
import com.android.videoediting.listeners.MainExitClickListener;
import com.android.videoediting.listeners.MainTabReselectListener;
import com.android.videoediting.listeners.MainShareClickListener;
import com.android.videoediting.listeners.MainTabSelectListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.android.videoediting.videoplayer.ChoiceDialogAdapter;
import com.android.videoediting.videoplayer.MediaUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.roughike.bottombar.BottomBar;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.customVideo.MyVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import me.drakeet.materialdialog.MaterialDialog;

public class MainActivity extends AppCompatActivity {


    /**
     * Holds whichever dialog was built last, exit or update. Listeners that call dismiss act on
     * this field at click time, not on the dialog they were attached to.
     */
    public MaterialDialog dialog;
    public SharedPreferences sharedPref;
    public View mainView;

    public FloatingActionButton fabRateApp;
    public FloatingActionButton fabCreateVideo;
    public FloatingActionButton fabMore;
    public Toolbar toolbar;
    public CharSequence[] tabTitles;
    public int defaultTabIndex = 2;
    /**
     * Links the storage permission request in onCreate to the matching branch in
     * onRequestPermissionsResult; results with any other code go to the superclass.
     */
    public int PERMISSION_REQUEST_CODE = 4;


    /**
     * Written by the background update check and read in onPostExecute. It stays 0 when the
     * request fails or returns null, which is read as no update known.
     */
    public int remoteVersion;
    public String remotePackageName;
    /**
     * Read from preferences before the first-run block writes "free", so on the very first launch
     * it holds the empty string until the next onCreate.
     */
    public String premiumStatus;


    public MainActivity() {
        new AdRequest.Builder().build();
        Boolean.valueOf(false);
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on every back press and replaces the reference in the shared
        // field.
        dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.dia_alert_title);
        dialog.setMessage(R.string.dia_alert_message);

        dialog.setPositiveButton(R.string.yes, new MainExitClickListener(this));
        dialog.setNegativeButton(R.string.cancel, new MainDialogDismissClickListener(this));
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new MainDismissListener(this));

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        /**
         * prevents screen off mode
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Initializing Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainView = findViewById(R.id.main_activity);

        tabTitles = new CharSequence[]{getResources().getString(R.string.lbl_video),
                getResources().getString(R.string.lbl_audio)};

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premiumStatus = sharedPref.getString("AppPremiumAddremove", "");

        ChoiceDialogAdapter pagerAdapter = new ChoiceDialogAdapter(getSupportFragmentManager(), tabTitles, defaultTabIndex);


        FrameLayout pager = (FrameLayout) findViewById(R.id.pager);


        // Both overlays are added on top of the inflated layout with addContentView, so which one
        // appears depends only on connectivity at creation time.
        if (MediaUtils.isNetworkAvailable(this)) {

            // Runs off the UI thread; its results reach onPostExecute only through the
            // remoteVersion and remotePackageName fields.
            new UpdateCheckTask().execute();


            addTempOverlay();

            Boolean.valueOf(true);
        } else {

            addAddButtonOverlay();

        }


        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);


        bottomBar.setOnTabSelectListener(new MainTabSelectListener(this));

        // Listen for re-selections of tabs
        bottomBar.setOnTabReselectListener(new MainTabReselectListener(this));




        FloatingActionMenu fab = (FloatingActionMenu) findViewById(R.id.menu_red);
        fabRateApp = (FloatingActionButton) findViewById(R.id.fab2);

        fabCreateVideo = (FloatingActionButton) findViewById(R.id.fab3);


        fabMore = (FloatingActionButton) findViewById(R.id.fab4);


        fabCreateVideo.setOnClickListener(new MyVideoClickListener());
        fabRateApp.setOnClickListener(new MarketClickListener());
        fabMore.setOnClickListener(new MainShareClickListener(this));


        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        SharedPreferences.Editor editor = prefs.edit();
        // The flag defaults to true when absent, so this block runs once until app data is
        // cleared. commit writes synchronously before the tutorial is built.
        Boolean isFirstTime = prefs.getBoolean("isFirstTime", true);

        if (isFirstTime) {

            editor.putBoolean("isFirstTime", false);
            editor.putString("AppPremiumAddremove", "free");
            editor.commit();

            final TextPaint paintTo = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paintTo.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
            paintTo.setColor(Color.RED);

            ShowcaseView.Builder builderWhole = new ShowcaseView.Builder(this, false);
            builderWhole.setTarget(Target.NONE);


            ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
            // Using the current child count as the index appends the showcase as the topmost child
            // of the content view.
            int index = vg.getChildCount();
            // Replaces the Target.NONE set above, so the showcase points at the create-video
            // button.
            builderWhole.setTarget(new ViewTarget(R.id.fab3, this));
            builderWhole.setContentTitle(getString(R.string.show_case_title));
            builderWhole.setContentTitlePaint(paintTo);
            // Marks the showcase as single-shot under id 42, so the library shows it at most once.
            builderWhole.singleShot(42L);
            builderWhole.setParent(vg, index).build();
        }


        // Runtime permissions exist only from API 23. Below that, or when both permissions are
        // already granted, media setup runs at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            setupMedia();
        }

    }

    /**
     * Static entry point the update dialog's listener uses to reach openMarketPage on the given
     * activity.
     */
    public static void openStoreFromUpdate(MainActivity context) {
        context.openMarketPage();
    }


    /**
     * Replaces the pager content with the given fragment and adds the transaction to the back stack.
     */
    public static void showFragment(MainActivity context, Fragment fragment) {
        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
        // Tags the fragment with its simple class name so it can be looked up by tag later. The
        // transaction goes on the back stack without a name.
        String fragmentTag = fragment.getClass().getSimpleName();
        ft.replace(R.id.pager, fragment, fragmentTag);
        ft.addToBackStack(null);

        ft.commit();
    }


    class MarketClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            // Tries the store app through the market scheme first. If no activity handles it,
            // ActivityNotFoundException falls back to the web store page for the same package.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the store as a separate document and task that is not kept in history.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(myAppLinkToMarket);

            } catch (ActivityNotFoundException e) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }

        }
    }

    class MyVideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            // Finishing after the launch means leaving MyVideoActivity does not return to this
            // instance.
            Intent intent = new Intent(getApplicationContext(), MyVideoActivity.class);
            startActivity(intent);
            finish();


        }
    }


    /**
     * The String result type is unused: doInBackground always returns null and passes data through
     * the outer fields.
     */
    class UpdateCheckTask extends
            AsyncTask<String, Integer, String> {

        @SuppressWarnings("deprecation")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            try {
                JsonHttpClient client = new JsonHttpClient();
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // The POST body carries a single pair whose name and value are both empty.
                param.add(new BasicNameValuePair("", ""));
                // The endpoint comes from the "update_url" preference, with a built-in default
                // when it is unset.
                JSONObject json = client.fetchJson(sharedPref.getString("update_url", "http://updates.example/videoeditor/api/check_update"), "POST", param);

                Log.e("update dialog", "" + json);
                // A null reply leaves the fields untouched. If "version" parses but "package" is
                // missing, the JSONException comes after remoteVersion was set, so only that field
                // changes.
                if (json != null) {

                    remoteVersion = json.getInt("version");
                    remotePackageName = json.getString("package");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread after doInBackground. Example: installed code 12 and remote 14
            // gives 12 < 14, so the dialog shows; a remote value of 12 or 0 shows nothing.
            if (remoteVersion > 0) {
                int appVersion = 0;
                try {
                    // If the package lookup fails, the stack trace is printed and no dialog
                    // appears.
                    appVersion = getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(
                                    getApplicationContext().getPackageName(), 0).versionCode;

                    Log.e("app version", appVersion + "");
                    Log.e("service version", remoteVersion + "");


                    // Online version is newer than the installed one
                    if (appVersion < remoteVersion) {
                        dialog = new MaterialDialog(MainActivity.this);
                        dialog.setTitle(R.string.dia_update_title);
                        dialog.setMessage(R.string.dia_update_message);

                        dialog.setPositiveButton(R.string.update, new UpdateClickListener());
                        dialog.setNegativeButton(R.string.later, new LaterClickListener());
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.setOnDismissListener(new DismissListener());
                        dialog.show();

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        class DismissListener implements DialogInterface.OnDismissListener {

            @Override
            public void onDismiss(DialogInterface dialog) {


            }

        }

        class UpdateClickListener implements View.OnClickListener {

            public void onClick(View view) {
                // Dismisses the dialog in the shared field and drops the keep-screen-on flag set
                // in onCreate before opening the store page.
                dialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                openStoreFromUpdate(MainActivity.this);
            }
        }

        class LaterClickListener implements View.OnClickListener {
            public void onClick(View view) {
                // Dismisses only when offline, or when premiumStatus lacks "free". Online with
                // "free", the click leaves the dialog open, and touching outside cannot cancel it.
                // Online with an empty status, as on the first launch, it dismisses.
                if (MediaUtils.isNetworkAvailable(MainActivity.this) == true) {

                    if (!premiumStatus.contains("free")) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();

                }
            }
        }
    }
    /**
     * Method for initializing empty media lists and
     * filling them by different types of media files
     * stored in application root directory.
     */
    public void resetMediaLists() {
        // Clears the lists and zeroes the trim and audio offsets before rescanning, so selections
        // from earlier use do not carry over.
        MediaUtils.videoFiles.clear();
        MediaUtils.audioFiles.clear();
        MediaUtils.imageFiles.clear();

        MediaUtils.trimStart = 0;
        MediaUtils.trimEnd = 0;
        MediaUtils.audioStart = 0;
        MediaUtils.audioLength = 0;

        // storagePath is the root of external storage; the three media folders are scanned beneath
        // it.
        MediaUtils.storagePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();

        MediaUtils.scanVideoFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/"));
        MediaUtils.scanAudioFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Audios/"));
        MediaUtils.scanImageFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Images/"));
    }

    /**
     * Method for creating an empty folder for each one of avalable media types.
     */
    public void createMediaDirectories() {
        // The folders are created before resetMediaLists scans them, which is why setupMedia calls
        // these two methods in this order.
        MediaUtils.createDirectory("/VEditor/Audios");
        MediaUtils.createDirectory("/VEditor/Images");
        MediaUtils.createDirectory("/VEditor/Videos");
    }

    public void setupMedia() {
        createMediaDirectories();
        resetMediaLists();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it never reaches the superclass.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        premiumStatus.contains("free");
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        if (requestCode != PERMISSION_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupMedia();
        } else {
            Snackbar.make(mainView, R.string.permissions_not_granted,
                    Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    public void addAddButtonOverlay() {
        // Inflated with a null parent; the fill-parent layout params are supplied when the view is
        // added to the content.
        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_add_button, null);
        addContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
    }

    public void addTempOverlay() {
        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.tmp_layout, null);
        addContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
    }


    /**
     * Opens this app's market page, where the update found by the update check is.
     */
    public final void openMarketPage() {
        // Uses the same market-then-web fallback as MarketClickListener but without its intent
        // flags. Any other exception from the first launch attempt shows the error_rate toast.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception ex) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }


}
