/*
 * Runs the editor screen for one video. It resolves the video path from a share intent or from the
 * "videofilename" extra, shows a preview with a seek bar and time labels, and offers a grid of
 * tools. Most grid positions start another tool activity with the path. Format conversion, one
 * snapshot, a snapshot series and splitting run here. Conversion and splitting pass ffmpeg
 * argument arrays to FfmpegRunner through runFfmpeg, whose FfmpegCallback dismisses the shared
 * progress dialog pd and opens MainActivity on success. The snapshot series runs a copied ffmpeg
 * binary directly through ProcessBuilder. Each task's onPreExecute sets pd and outputPath, and the
 * tasks also read fields such as outputFormat, frameInterval and segmentTime, which must hold
 * values before the task runs.
 */
package com.welvinex.tikotiko.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import com.android.videoediting.gallery.IconAdapter;
import com.android.videoediting.listeners.AdFinishedListener;
import com.android.videoediting.listeners.AdLoadedListener;
import com.android.videoediting.listeners.EditorConfirmClickListener;
import com.android.videoediting.listeners.EditorValueClickListener;
import com.android.videoediting.listeners.FormatDoneClickListener;
import com.android.videoediting.listeners.FormatSelectedListener;
import com.android.videoediting.listeners.IconClickListener;
import com.android.videoediting.listeners.SnapshotDismissRunnable;
import com.android.videoediting.videoplayer.MediaUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.welvinex.tikotiko.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditorActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Request code for the storage permission request, matched again in
     * onRequestPermissionsResult.
     */
    public int permissionRequestCode = 201;
    /**
     * Static flag that stays true until the first play press or video touch swaps the Glide
     * placeholder for the real video URI. initFromIntent sets it back to true for each new
     * session.
     */
    public static boolean needsVideoLoad;
    /**
     * Static length of the video in seconds, set by loadDuration. When parsing fails it keeps its
     * previous value. Used for the duration label and the split dialog.
     */
    public static float videoDuration;
    public SeekBar seekBar;
    public VideoView videoView;
    public TextView timeText,durationText;
    public ImageButton playButton;
    public Uri videoUri;
    public String videoPath;
    public MediaMetadataRetriever metadataRetriever;
    /**
     * Shared by the play button and the video touch listener: an odd count means playing and an
     * even count means paused.
     */
    public int playToggleCount = 0;
    public Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms to keep the seek bar and the time labels in step with playback.
     */
    public Runnable progressUpdater = new ProgressUpdater();
    public MediaUtils mediaState;
    public Spinner splitSpinner;
    public View rootView;
    public GridView gridView;
    /**
     * Playback position in milliseconds taken when the snapshot tool is tapped. captureSnapshot
     * converts it to microseconds.
     */
    public int capturePosition;
    public IconAdapter gridAdapter;
    /**
     * Seconds between frames in a snapshot series. SnapshotSeriesTask turns it into the filter
     * rate fps=1/N.
     */
    public int frameInterval;
    /**
     * Segment length in seconds, passed as the -segment_time value when splitting.
     */
    public int segmentTime;
    /**
     * Asset name of the ffmpeg binary that copyFfmpegBinary copies into app data.
     */
    public String[] ffmpegFileNames = {"ffmpeg"};
    public InterstitialAd adInterstitial;
    /**
     * Read from preferences with "" as the default. Only the value "free" turns on ad loading in
     * onResume and loadAds.
     */
    public String premiumState;
    /**
     * outputFormat becomes the file extension in ConvertFormatTask. outputPath is rebuilt in each
     * task's onPreExecute, and for series output it holds a %d frame or segment number pattern.
     */
    public String outputFormat, outputPath;
    /**
     * Number of parts picked in the split spinner, from 2 to 10.
     */
    public int splitCount;
    public SharedPreferences sharedPreferences;
    public AdRequest adRequest = new AdRequest.Builder().build();
    public ImageView tempImage;
    /**
     * Progress dialog shared by all three tasks. Each onPreExecute replaces it, and it is
     * dismissed in onPostExecute or in FfmpegCallback.
     */
    public ProgressDialog pd;
    public FfmpegRunner ffMpeg;


    /**
     * Starts playback and begins the 100 ms progress polling. Both play toggles call it.
     */
    public static void startPlayback(EditorActivity activity) {
        activity.videoView.start();
        activity.scheduleProgressUpdate();
    }

    public static VideoView getVideoView(EditorActivity activity) {
        return activity.videoView;
    }

    /**
     * Lets the inner tasks start an ffmpeg run from doInBackground, which runs off the UI thread.
     */
    public static void runFfmpegOn(EditorActivity activity, String[] cmd) {
        activity.runFfmpeg(cmd);
    }

    public static SeekBar getSeekBar(EditorActivity activity) {
        return activity.seekBar;
    }

    public static Handler getHandler(EditorActivity activity) {
        return activity.handler;
    }

    public static TextView getDurationText(EditorActivity activity) {
        return activity.durationText;
    }

    public static TextView getTimeText(EditorActivity activity) {
        return activity.timeText;
    }

    public static void finishWork(EditorActivity activity) {
        activity.onFinishWork();
    }

    public static InterstitialAd getAd(EditorActivity activity) {
        return activity.adInterstitial;
    }

    public static void showUnsupportedDevice(EditorActivity activity) {
        activity.showUnsupportedDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The premium flag is read once here. The ad decisions in onResume, loadAds and
        // returnToMain all use this cached value.
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        premiumState = sharedPreferences.getString("AppPremiumAddremove", "");
        rootView = findViewById(R.id.editor_activity);

        // Before API 23, permissions are granted at install time, so setup runs at once. Otherwise
        // setup waits for onRequestPermissionsResult, and the views and videoPath stay null until
        // the user grants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            initFromIntent();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }

        // The ffmpeg runner loads whether or not permissions were granted. A load failure shows
        // the same unsupported-device dialog, whether it comes as a thrown FfmpegInitException or
        // through UnsupportedDeviceCallback.onFailure.
        ffMpeg = FfmpegRunner.getInstance(this);
        try {
            ffMpeg.loadBinary(new UnsupportedDeviceCallback());
        } catch (FfmpegInitException e) {
            showUnsupportedDialog();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops while the user drags, so the updater does not pull the thumb back to the
        // playback position.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The updater sets the seek bar's max to the duration in milliseconds, so progress is a
        // millisecond position that seekTo can take directly.
        videoView.seekTo(this.seekBar.getProgress());
        // Polling resumes 100 ms after the seek.
        handler.postDelayed(progressUpdater, 100);
    }

    public final void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Online paid users go straight to MainActivity with a done toast. Online free users get the
     * interstitial only when it has loaded, and what follows the ad is left to AdFinishedListener.
     * Offline users are always sent straight to MainActivity.
     */
    public void returnToMain() {
        if (MediaUtils.isNetworkAvailable(this)) {
            if (!premiumState.contains("free")) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(getApplicationContext(),R.string.toast_done, Toast.LENGTH_LONG).show();
            } else if (adInterstitial != null && adInterstitial.isLoaded()) {
                adInterstitial.show();
            }
            // The AdFinishedListener is attached whenever an ad object exists, after show() has
            // been called, so it also replaces the listener on the paid path.
            if (adInterstitial != null) {
                adInterstitial.setAdListener(new AdFinishedListener(this));
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            Toast.makeText(getApplicationContext(),R.string.toast_done, Toast.LENGTH_LONG).show();
        }
    }

    public void initFromIntent() {
        // storagePath is a static in MediaUtils. The tasks below build their output paths from it,
        // so it must be set before any of them runs.
        MediaUtils.storagePath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()).toString();
        // The tools save into these folders, also when the album screen was never opened.
        MediaUtils.createDirectory("/VEditor/Audios");
        MediaUtils.createDirectory("/VEditor/Images");
        MediaUtils.createDirectory("/VEditor/Videos");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        // A shared stream URI is resolved to a file path via the media DATA column. The raw URI
        // path is used when the query returns no cursor, no row or no path, or reading the column
        // throws IllegalStateException.
        if (Intent.ACTION_SEND.equals(action)) {
            // Only a share intent with a stream extra sets videoPath here. A share without one
            // leaves videoPath null for Uri.parse below.
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    String[] filePathColumn = {MediaStore.Video.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            try {
                                this.videoPath = cursor.getString(columnIndex);
                            } catch (IllegalStateException e) { 
                                this.videoPath = uri.getPath();
                            }
                        }
                        cursor.close();
                    } else {
                        videoPath = uri.getPath();

                    }
                    // This also covers the case where the DATA column exists but holds null for
                    // this row.
                    if (videoPath == null) {
                        videoPath = uri.getPath();
                    }

                }
            }
        } else {
            // Launches from inside the app pass the file path in the same "videofilename" extra
            // that this screen sends to the tool activities.
            videoPath = intent.getStringExtra("videofilename");
        }

        videoView = (VideoView) findViewById(R.id.ivPreview);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        seekBar = (SeekBar) findViewById(R.id.seekBarVideo);
        timeText = (TextView) findViewById(R.id.txtTime);
        durationText = (TextView) findViewById(R.id.txtDuration);
        gridView = (GridView) findViewById(R.id.gvDrawable);
        tempImage = (ImageView) findViewById(R.id.tempImage);
        // videoUri is kept for the first play press, which hands it to the VideoView.
        videoUri = Uri.parse(videoPath);
        gridAdapter = new IconAdapter(getApplicationContext());

        // loadDuration needs videoPath to be set. The label takes milliseconds, so for example
        // 12.5 seconds is passed as 12500.
        loadDuration();
        durationText.setText(String.valueOf(MediaUtils.formatDuration((long) (videoDuration * 1000))));

        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnTouchListener(new VideoTouchListener());
        playButton.setOnClickListener(new PlayButtonListener());
        gridView.setOnItemClickListener(this);

        mediaState = new MediaUtils();

        // Clears the static trim values shared through MediaUtils, so this session starts with no
        // trim range.
        MediaUtils.trimStart = 0;
        MediaUtils.trimEnd = 0;
        MediaUtils.trimDuration = 0;

        // The binary copy runs on an AsyncTask thread. SnapshotSeriesTask needs it to have
        // finished before it can start the binary.
        new CopyFfmpegTask().execute();

        setupIconClick();

        // Glide draws a frame of the video into tempImage as a still preview. The play toggles
        // hide it once the video is loaded.
        Glide.with(getApplicationContext()).load(videoPath).placeholder(R.drawable.tra).centerCrop().into(tempImage);

        // Playback is deferred: the video URI is set only on the first play press or touch.
        needsVideoLoad = true;
        // roughly one grid column per 80dp of screen width
        int count = (int) (getWindowManager().getDefaultDisplay().getWidth()
                / (getResources().getDisplayMetrics().density * 80));
        // For example, a screen 1080 px wide at density 3 gives 1080 / 240 = 4.5, which truncates
        // to 4 columns.
        if (count > 6)
            count = 5;
        gridView.setNumColumns(count);
        gridView.setAdapter(gridAdapter);
        // Clears the static pending path kept in MediaUtils.
        MediaUtils.pendingPath = "";
    }

    /**
     * Copies the bundled ffmpeg asset into app data only when the target file is missing. The
     * chmod runs every time, so the file is executable even when it was copied earlier.
     * IOExceptions are printed and not rethrown.
     */
    public void copyFfmpegBinary() {
        File ffmpegFile = new File("/data/data/com.android.videoediting.cropper/ffmpeg");
        if (!ffmpegFile.exists()) {
            try {
                InputStream is = getAssets().open(ffmpegFileNames[0]);
                String fName = "/data/data/com.android.videoediting.cropper/" + ffmpegFileNames[0];
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(fName)));
                byte[] data = new byte[1024];
                int bytesRead = 0;
                // read returns -1 at end of stream. Each chunk writes only the bytes actually
                // read, never the whole 1024-byte buffer.
                while ((bytesRead = is.read(data)) >= 0) {
                    bos.write(data, 0, bytesRead);
                }
                bos.flush();
                bos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        try {
            // Mode 755 sets the execute bits that ProcessBuilder needs to start the binary in
            // SnapshotSeriesTask.
            Process process = new ProcessBuilder()
                    .command("/system/bin/chmod", "755", "/data/data/com.android.videoediting.cropper/ffmpeg")
                    .start();
            try {
                // Waiting makes sure chmod has finished before the task ends and the process
                // handle is destroyed.
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the tasks' doInBackground, off the UI thread. Success or failure is reported
     * through FfmpegCallback, which handles pd, the toasts and navigation.
     */
    public final void runFfmpeg(String[] cmd) {
        try {
            ffMpeg.execute(cmd, new FfmpegCallback(cmd));
        } catch (final FfmpegException e) {
            // The command never started, so no callback comes: report it as a failed run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FfmpegCallback(cmd).onFailure(e.getMessage());
                }
            });
        }
    }


    /**
     * METADATA_KEY_DURATION is a millisecond string, so "12500" becomes 12.5 seconds. A null or
     * non-numeric value throws NumberFormatException, which is caught and leaves videoDuration
     * unchanged.
     */
    public void loadDuration() {
        try {
            prepareMetadata();
            String dur = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = Long.parseLong(dur) / 1000.0f;
        } catch (NumberFormatException e) {
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * The chosen format goes through FormatSelectedListener into outputFormat. ConvertFormatTask
     * appends it after the timestamp as the file extension.
     */
    public void showFormatDialog() {
        // The spinner positions index this array, so the selected position maps straight to the
        // extension string.
        final String[] formatItems = {"avi", "mp4", "mkv", "vob"};
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_conver, null);
        Spinner spinnerFormatSelector = (Spinner) view.findViewById(R.id.spinnerFormat);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, formatItems);
        spinnerFormatSelector.setAdapter(arrayAdapter);
        spinnerFormatSelector.setOnItemSelectedListener(new FormatSelectedListener(this, formatItems));
        Button doneButton = (Button) view.findViewById(R.id.btnDone);
        // The done listener gets this activity and the dialog, so it can act on the chosen format
        // and close the dialog.
        doneButton.setOnClickListener(new FormatDoneClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    public final void onFinishWork() {
    }

    /**
     * Only registers AdLoadedListener when the network is up. It does not call show() itself, so
     * showing the ad is left to that listener once loading ends.
     */
    public void showAd() {
        if (MediaUtils.isNetworkAvailable(this)) {
            adInterstitial.setAdListener(new AdLoadedListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // fromVideoList is a static flag in MediaUtils. When set, back goes through returnToMain
        // and its ad handling instead of just closing this screen.
        if (MediaUtils.fromVideoList) {
            returnToMain();
        } else {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        onFinishWork();
        // Removes the self-reposting updater, so it does not run against the views of a destroyed
        // activity.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 6, 7, 8 and 10 act on this screen and return without finishing it. Every other
        // listed position starts a tool and then finishes this activity. Positions outside 0..17
        // do nothing. The "position" extra tells the shared tool activities which tool was picked.
        Intent intent;
        switch (position) {
            // Positions 0, 1, 5, 9 and 17 all open Mp3Activity. The "position" extra is the only
            // thing that tells them apart.
            case 0:
                intent = new Intent(this, Mp3Activity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(this, Mp3Activity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 2:
                // The crop, merge and add-audio tools receive only the path, with no "position"
                // extra.
                intent = new Intent(this, CropActivity.class);
                intent.putExtra("videofilename", videoPath);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, FastMotionActivity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, FastMotionActivity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, Mp3Activity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 6:
                showFormatDialog();
                return;
            case 7:
                // The position is read at tap time, so the snapshot shows the frame where playback
                // is or was paused.
                capturePosition = videoView.getCurrentPosition();
                Log.e("currentPosition", capturePosition + "");
                captureSnapshot();
                return;
            case 8:
                showImageSeriesDialog();
                return;
            case 9:
                intent = new Intent(this, Mp3Activity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 10:
                showSplitDialog();
                return;
            case 11:
                intent = new Intent(this, TouchDragActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("videofilename", videoPath);
                startActivity(intent);
                break;
            case 12:
                intent = new Intent(this,TouchDragActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("videofilename", videoPath);
                startActivity(intent);

                break;
            case 13:
                intent = new Intent(this, MergeVideoActivity.class);
                intent.putExtra("videofilename", videoPath);
                startActivity(intent);
                break;
            case 14:
                intent = new Intent(this, FastMotionActivity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);

                break;
            case 15:
                intent = new Intent(this, FastMotionActivity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 16:
                intent = new Intent(this, Mp3AddActivity.class);
                intent.putExtra("videofilename", videoPath);
                startActivity(intent);
                break;
            case 17:
                intent = new Intent(this, Mp3Activity.class);
                intent.putExtra("videofilename", videoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            default:
                return;
        }

        // Reached only after a tool activity has started, so this editor is closed behind it.
        finish();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is passed to the superclass unchanged.
        if (requestCode != permissionRequestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Setup runs when two results came back and the first, the write permission, is
            // granted. Otherwise a Snackbar is shown and the screen stays without a loaded video.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initFromIntent();
            } else {
                Snackbar.make(rootView, R.string.permissions_not_granted, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new interstitial starts loading on every resume for free users who are online.
        if (premiumState.equals("free") && MediaUtils.isNetworkAvailable(this)) {
            loadAds();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void loadAds() {
        if (premiumState.equals("free")) {
            // Each call creates a new ad object and replaces the previous one, along with any
            // listener set on it.
            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            adInterstitial.loadAd(adRequest);
        }

    }

    public void loadAndShowAd() {
        if (premiumState.equals("free")) {
            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            adInterstitial.loadAd(adRequest);
            // showAd runs right after loadAd starts, so its listener is attached while the ad is
            // still loading.
            showAd();
        }
    }

    public void setupIconClick() {
        ImageView icon = (ImageView) findViewById(R.id.imgicon);
        // The header icon's click handling is delegated to IconClickListener, which gets this
        // activity.
        icon.setOnClickListener(new IconClickListener(this));
    }

    public void prepareMetadata() {
        try {
            metadataRetriever = new MediaMetadataRetriever();
            // A RuntimeException from setDataSource is swallowed, leaving metadataRetriever
            // assigned but without a data source.
            metadataRetriever.setDataSource(getApplicationContext(), Uri.parse(videoPath));
        } catch (RuntimeException ex) {
        }
    }

    public final void showUnsupportedDialog() {
        // The dialog cannot be cancelled, so its one button, which finishes the activity, is the
        // only way out.
        new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).
                setTitle("devise not supported").setMessage("devise not supported")
                .setCancelable(false).setPositiveButton("Cancel",
                new FinishClickListener()).create().show();

    }

    public void showImageSeriesDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_imageseries, null);
        EditText frameIntervalInput = (EditText) view.findViewById(R.id.editText1);
        frameIntervalInput.setText("1");
        // Input is limited to two characters and starts as "1" with the cursor after it.
        // EditorValueClickListener reads the field when done is pressed.
        frameIntervalInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        frameIntervalInput.setSelection(1);
        Button doneButton = (Button) view.findViewById(R.id.button1);
        doneButton.setOnClickListener(new EditorValueClickListener(this, frameIntervalInput));
        dialog.setContentView(view);
        dialog.show();
    }

    public void captureSnapshot() {
        // getFrameAtTime takes microseconds. For example, 2500 ms becomes 2,500,000 µs. The long
        // multiply avoids int overflow for positions past about 2,147,483 ms, roughly 35.8
        // minutes.
        Bitmap bitmap = metadataRetriever.getFrameAtTime(capturePosition * 1000L);
        // A null frame means no image could be taken at that time, so nothing is shown or saved.
        if (bitmap == null) {
            Toast.makeText(this, R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
            return;
        }

        // Plays a raw sound resource as the capture sound before the preview appears.
        final MediaPlayer cameraPlayer = MediaPlayer.create(this, R.raw.screen);
        cameraPlayer.start();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_snapshot);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The dialog fills the screen without dimming, so the captured frame appears over the
        // editor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgSnapshot);
        imageView.setImageBitmap(bitmap);
        dialog.show();
        // The bitmap is saved through MediaUtils after the preview is shown.
        MediaUtils.saveSnapshot(bitmap);
        Toast.makeText(this, R.string.toast_capture_snapshot, Toast.LENGTH_LONG).show();
        // After one second, SnapshotDismissRunnable receives the activity and the dialog. The
        // dialog cannot be cancelled, so this is what acts on it.
        new Handler().postDelayed(new SnapshotDismissRunnable(this, dialog), 1000);
    }

    /**
     * Runs the copied binary directly instead of using FfmpegRunner. It extracts frames from the
     * video into numbered JPEG files and returns to the main screen on success.
     */
    public class SnapshotSeriesTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            final String inputPath = videoPath;
            // For example, a frameInterval of 5 gives fps=1/5, one frame every five seconds of
            // video.
            final String frameRateValue = "1/" + frameInterval;
            final String outputFolderName = outputPath;
            try {
                ProcessBuilder builder = new ProcessBuilder("/data/data/com.android.videoediting.cropper/ffmpeg",
                        "-i", inputPath, "-vf", "fps=" + frameRateValue, outputFolderName).redirectErrorStream(true);
                Process process = builder.start();
                // With stderr merged into stdout, reading this one stream to its end drains all of
                // ffmpeg's output, so the process cannot block on a full pipe before waitFor.
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                Log.v("", "***Starting FFMPEG***");
                while ((line = reader.readLine()) != null) {
                    Log.d("", "***" + line + "***");
                }
                Log.d("Stop", "After While");
                // A null result marks a failed run: ffmpeg's exit status is not 0.
                return process.waitFor() == 0 ? outputFolderName : null;
            } catch (IOException | InterruptedException e) {
                Log.v("", "Catch memory");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String output) {
            super.onPostExecute(output);
            // The spinner is dismissed on both outcomes. Only a successful run goes on to
            // returnToMain and its ad handling.
            finishWork(EditorActivity.this);
            pd.dismiss();
            if (output == null) {
                Toast.makeText(EditorActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                return;
            }
            returnToMain();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EditorActivity.this);
            pd.setMessage(getResources().getString(R.string.pd_create_snap));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.getWindow().setGravity(Gravity.CENTER);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
            DateFormat df = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            final String timeStamp = df.format(new Date());
            // The output goes to the Images folder, and the timestamp keeps separate runs from
            // overwriting each other.
            outputPath = MediaUtils.storagePath + "/VEditor/Images/SnapSeries_%d_" + timeStamp + ".jpg";
        }

    }

    public void showSplitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_split, null);
        splitSpinner = (Spinner) view.findViewById(R.id.spinnersplit);
        String[] items = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};
        Button doneButton = (Button) view.findViewById(R.id.btnokk2);
        TextView txtTimetotal = (TextView) view.findViewById(R.id.txtTimetotal);
        // The total length is shown in whole seconds. The cast truncates, so 12.9 seconds shows as
        // 12.
        txtTimetotal.setText(getResources().getString(R.string.dia_totle_time_insec) + ((int) videoDuration));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, items);
        splitSpinner.setAdapter(adapter);
        // The spinner selection reaches splitCount through SplitCountSelectedListener. The done
        // button is handed to EditorConfirmClickListener along with the dialog.
        splitSpinner.setOnItemSelectedListener(new SplitCountSelectedListener());
        doneButton.setOnClickListener(new EditorConfirmClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Re-encodes the whole video into the container chosen in the format dialog. The output name
     * comes from the timestamp and outputFormat, for example VidFormat_<time>.mkv for "mkv".
     */
    public class ConvertFormatTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EditorActivity.this);
            pd.setMessage(getResources().getString(R.string.pd_converting));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.getWindow().setGravity(Gravity.CENTER);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
            DateFormat df = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            final String timeStamp = df.format(new Date());
            outputPath = MediaUtils.storagePath + "/VEditor/Videos/VidFormat_" + timeStamp + "." + outputFormat;
        }

        @Override
        public String doInBackground(String... params) {
            // The video is re-encoded with libx264 at the fastest preset. No audio codec is named,
            // so ffmpeg picks its default for the output container.
            String cmd[] = {"-i", videoPath, "-c:v", "libx264", "-preset", "ultrafast", outputPath};
            // Completion, the pd dismissal and navigation come through FfmpegCallback, not through
            // this task's onPostExecute.
            runFfmpegOn(EditorActivity.this, cmd);
            return null;
        }

        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
        }

    }

    /**
     * Cuts the video into numbered MP4 segments of segmentTime seconds through FfmpegRunner.
     */
    public class SplitVideoTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EditorActivity.this);
            pd.setMessage(getResources().getString(R.string.pd_create_video));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.getWindow().setGravity(Gravity.CENTER);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
            DateFormat df = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
            final String timeStamp = df.format(new Date());
            outputPath = MediaUtils.storagePath + "/VEditor/Videos/VidSeries_%d_" + timeStamp + ".mp4";
        }

        @Override
        public String doInBackground(String... params) {
            // The segment muxer with stream copy keeps every stream (-map 0) without re-encoding.
            // Cuts fall on keyframes, so segment lengths can differ from segmentTime, and the %d
            // in outputPath numbers the parts.
            String cmd[] = {"-i", videoPath, "-f", "segment", "-segment_time", segmentTime + "", "-c", "copy", "-map", "0", outputPath};
            runFfmpegOn(EditorActivity.this, cmd);
            return null;
        }

        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // The result is reported by FfmpegCallback, which dismisses pd and opens MainActivity.
            finishWork(EditorActivity.this);
        }

    }

    /**
     * Moves the asset copy and chmod off the UI thread. It is started once from initFromIntent.
     */
    class CopyFfmpegTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            copyFfmpegBinary();
            return null;
        }
    }

    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            // Progress and max are both in milliseconds, which is the unit onStopTrackingTouch
            // relies on for seekTo.
            getSeekBar(EditorActivity.this).setProgress(getVideoView(EditorActivity.this).getCurrentPosition());
            getSeekBar(EditorActivity.this).setMax(getVideoView(EditorActivity.this).getDuration());
            // The runnable reposts itself, so polling continues until removeCallbacks runs on a
            // drag start or in onDestroy.
            getHandler(EditorActivity.this).postDelayed(this, 100);
            getDurationText(EditorActivity.this).setText(MediaUtils.formatDuration(getVideoView(EditorActivity.this).getDuration()) + "");
            getTimeText(EditorActivity.this).setText(MediaUtils.formatDuration(getVideoView(EditorActivity.this).getCurrentPosition()) + "");
        }
    }

    class FinishClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
           // Closes the editor when the device cannot run ffmpeg.
           finish();
        }
    }

    /**
     * On the first press it hides the still preview and hands the URI to the VideoView. Each press
     * then flips between playing and paused using the shared counter.
     */
    class PlayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            playToggleCount++;
            if (needsVideoLoad) {
                tempImage.setVisibility(View.INVISIBLE);
                getVideoView(EditorActivity.this).setVideoURI(videoUri);
                needsVideoLoad = false;
            }
            // For example, the first press makes the count 1 and starts playback, and the second
            // makes it 2 and pauses with the play icon shown again.
            if (playToggleCount % 2 == 0) {
                getVideoView(EditorActivity.this).pause();
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.playbtn);
            } else {
                startPlayback(EditorActivity.this);
                playButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Applies the same play and pause toggle as PlayButtonListener, using the same counter and the
     * same lazy load of the URI.
     */
    class VideoTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            playToggleCount++;
            if (needsVideoLoad) {
                tempImage.setVisibility(View.INVISIBLE);
                getVideoView(EditorActivity.this).setVideoURI(videoUri);
                needsVideoLoad = false;
            }
            if (playToggleCount % 2 == 0) {
                getVideoView(EditorActivity.this).pause();
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.playbtn);
            } else {
                startPlayback(EditorActivity.this);
                playButton.setVisibility(View.GONE);
            }
            // Returning false leaves the touch event unconsumed, so the VideoView still gets it.
            return false;
        }
    }

    class SplitCountSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Recolors the spinner's shown item and maps the item position to a part count.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#868585"));
            // Position p maps to p + 2 parts, so position 3, the item "5", sets splitCount to 5.
            switch (position) {
                case 0:
                    splitCount = 2;
                    break;
                case 1:
                    splitCount = 3;
                    break;
                case 2:
                    splitCount = 4;
                    break;
                case 3:
                    splitCount = 5;
                    break;
                case 4:
                    splitCount = 6;
                    break;
                case 5:
                    splitCount = 7;
                    break;
                case 6:
                    splitCount = 8;
                    break;
                case 7:
                    splitCount = 9;
                    break;
                case 8:
                    splitCount = 10;
                    break;

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With no selection, two parts is the default.
            splitCount = 2;
        }

    }

    /**
     * Adapts the library's ffmpeg callback for this screen. It keeps the command for logging and
     * turns success or failure into UI feedback.
     */
    class FfmpegCallback extends com.android.videoediting.ffmpeg.FfmpegCallback {
        public final String[] commandArgs;

        public FfmpegCallback(String[] commandArgs) {
            this.commandArgs = commandArgs;
        }

        @Override
        public void onStart() {
            Log.d("TAG", "Started command : ffmpeg " + commandArgs);
        }

        @Override
        public void onFailure(String result) {
            Log.e("TAG", "Failure command : ffmpeg " + result);
            // On failure the spinner is hidden and a toast is shown, but the editor stays open so
            // the user can retry.
            pd.dismiss();
            Toast.makeText(EditorActivity.this,"Failed to save Video",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            Log.d("TAG", "Finished command : ffmpeg " + commandArgs);
        }

        @Override
        public void onProgress(String result) {
            Log.e("TAG", "Progress command : ffmpeg " + result);
        }

        @Override
        public void onSuccess(String result) {
            Log.e("TAG", "Succes " + result);
            // A success returns to MainActivity and closes the editor, without the ad handling of
            // returnToMain.
            if (pd != null) {
                pd.dismiss();
            }
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Passed to loadBinary in onCreate. When ffmpeg cannot load on the device, it shows the same
     * blocking dialog as the exception path.
     */
    class UnsupportedDeviceCallback extends FfmpegInitCallback {

        @Override
        public void onFailure() {
            showUnsupportedDevice(EditorActivity.this);
        }
    }
}
