/*
 * Lets the user mark a rectangle on a video preview and a time range on a trimmer, then crops that
 * part of the video with ffmpeg into a new mp4. onCreate reads the video's pixel size from its
 * metadata, sets up the trimmer and loads the ffmpeg binary. The done button converts the
 * on-screen rectangle to video pixels, fills in a whole-video range when none is set, and starts
 * CropTask, which shows a progress dialog, picks the output path and calls cropVideo. The ffmpeg
 * listener closes the dialog and opens MainActivity on success, or shows a toast on failure. The
 * rectangle and the range pass through static fields on CropImageView and MediaUtils.
 */
package com.welvinex.tikotiko.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import androidx.appcompat.app.AppCompatActivity;
import com.android.videoediting.ffmpeg.FfmpegCallback;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.android.videoediting.videoplayer.MediaUtils;
import com.google.android.gms.ads.AdView;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.cropper.CropImageView;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in CropTask.onPreExecute, which runs before doInBackground passes it to cropVideo.
     */
    public String outputPath;
    private static final String TAG = "TAG";
    /**
     * One request object is reused for both the banner load and the interstitial load.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();
    public InterstitialAd interstitialAd;
    public RelativeLayout adContainer;
    public AdView adView;
    /**
     * Created in CropTask.onPreExecute and dismissed by the ffmpeg listener, not by the task's
     * onPostExecute.
     */
    public ProgressDialog progressDialog;
    public String videoFileName;
    public Uri videoUri;
    /**
     * The video frame size in pixels, read from the file's metadata. onClick divides it by the
     * preview size to get the scale.
     */
    public float videoHeight;
    public float videoWidth;
    /**
     * Length of the whole video, used as the trim end when no range is set.
     */
    public float maxDuration;
    public FfmpegRunner ffmpeg;
    public TextView titleView;
    public ImageView doneButton;
    public K4LVideoTrimmer timeline;
    public SharedPreferences prefs;
    /**
     * Read from shared preferences, or an empty string when unset. Only the value free enables the
     * interstitial ad.
     */
    public String premiumStatus;

    public CropActivity() {
        // Copies the static value at construction time, so EditorActivity.videoDuration must
        // already hold this video's length when this screen is launched.
        maxDuration = EditorActivity.videoDuration;
    }

    /**
     * Builds the ffmpeg crop command from the trim range in MediaUtils and the given rectangle,
     * then starts it with a listener that reports the outcome.
     */
    public void cropVideo(final String videoPath,
                          final float targetWidth,
                          final float targetHeight,
                          final float topLeftPointX,
                          final float topLeftPointY,
                          final String outputPath) {
        try {
            // -ss and -t come before -i, so ffmpeg reads trimDuration seconds from trimStart.
            // crop takes width:height:x:y in video pixels, and the floats print as e.g. "640.0".
            // Audio is copied and only video is re-encoded.
            String[] command = new String[]{"-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i",
                    videoPath, "-vf", "crop=" + targetWidth + ":"
                    + targetHeight + ":" + topLeftPointX + ":"
                    + topLeftPointY, "-c:a", "copy", "-preset", "ultrafast", "-strict", "experimental",
                    outputPath};
            try {
                // Results come back through FfmpegCommandListener, which holds the command only to
                // log it.
                ffmpeg.execute(command, new FfmpegCommandListener(command));
            } catch (final FfmpegException ex) {
                // The command never started, so no callback comes: report it as a failed run.
                runOnUiThread(new Runnable() {
                    public void run() {
                        new FfmpegCommandListener(command).onFailure(ex.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            // Other exceptions are only logged; no failure callback is sent from here.
            Log.v("", "Catch memory");
            e.printStackTrace();
        }

    }

    /**
     * Receives ffmpeg's lifecycle events for one command. Only failure and success change the
     * screen; the other events just log.
     */
    class FfmpegCommandListener extends FfmpegCallback {
        public final String[] commandArgs;

        public FfmpegCommandListener(String[] commandArgs) {
            this.commandArgs = commandArgs;
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + commandArgs);
        }

        @Override
        public void onFailure(String message) {
            Log.d(TAG, "Failure command : ffmpeg " + message);
            progressDialog.dismiss();
            Toast.makeText(CropActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + commandArgs);

        }

        @Override
        public void onProgress(String message) {
            Log.d(TAG, "Progress command : ffmpeg " + message);

        }

        @Override
        public void onSuccess(String message) {
            Log.d(TAG, "Succes " + message);
            if (progressDialog != null)
                progressDialog.dismiss();
            // On success, opens MainActivity and finishes this screen, so going back does not
            // return to the crop view.
            startActivity(new Intent(getApplicationContext(),
                    MainActivity.class));
            finish();
        }
    }

    public void showInterstitial() {
        // Called from the interstitial listener's onAdLoaded, so the loaded check passes there.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        // Keeps the screen on while cropping and hides the status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // A missing key gives an empty string, which setupInterstitialAd treats as no
        // interstitial.
        premiumStatus = prefs.getString("AppPremiumAddremove", "");

        videoFileName = getIntent().getStringExtra("videofilename");
        // The same extra is used as a file path for metadata and as a URI for the trimmer.
        videoUri = Uri.parse(videoFileName);

        VideoView videoView = (VideoView) findViewById(R.id.video_loader);

        titleView = (TextView) findViewById(R.id.textView1);
        titleView.setText(R.string.title_crop);
        doneButton = (ImageView) findViewById(R.id.btnDone);
        CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImage);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The path overload is tried first. A NumberFormatException is ignored, and any other
        // runtime failure retries with the overload that takes request headers, here an empty map.
        try {
            retriever.setDataSource(String.valueOf(videoFileName));
        } catch (NumberFormatException ex) {

        } catch (RuntimeException ex) {
            retriever.setDataSource(String.valueOf(videoFileName), new HashMap<String, String>());
        }
        // extractMetadata returns text, so the height and width are parsed into floats for the
        // scale in onClick.
        videoHeight = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoWidth = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        doneButton.setOnClickListener(this);
        timeline = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // The trimmer gets the full duration as its maximum and shows the video details and the
        // crop overlay.
        if (timeline != null) {
            timeline.setMaxDuration(maxDuration);

            timeline.setVideoURI(videoUri);
            timeline.setVideoInformationVisibility(true);
            timeline.setCropImageVisibility(true);
        }

        setupBackButton();
        ffmpeg = FfmpegRunner.getInstance(this);
        // Load failure can arrive either as this exception or through NotSupportedCallback. Both
        // show the same dialog, which closes the screen.
        try {
            ffmpeg.loadBinary(new NotSupportedCallback());
        } catch (FfmpegInitException e) {
            showUnsupportedDialog();
        }
    }

    public void setupInterstitialAd() {
        // Only a stored status of free loads an interstitial. The listener shows it as soon as it
        // loads, which can be while the progress dialog is up.
        if (premiumStatus.equals("free")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new InterstitialAdListener());
        }
    }

    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            showInterstitial();
        }
    }

    /**
     * Runs cropVideo off the UI thread; onPreExecute and onPostExecute run on the UI thread.
     */
    class CropTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the spinner stays until the ffmpeg listener
            // dismisses it.
            progressDialog = new ProgressDialog(CropActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_crop_video));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // The time comes before the date, with an underscore between them. The result is
            // joined to storagePath under VEditor/Videos with the VidCrop_ prefix.
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
                    .format(new Date());
            outputPath = MediaUtils.storagePath + "/VEditor/Videos/" + "VidCrop_"
                    + timeStamp + ".mp4";

            setupInterstitialAd();    // Prepare an Interstitial Ad
        }

        @Override
        public String doInBackground(String... params) {
            // Reads the rectangle that onClick stored in CropImageView before starting this task.
            cropVideo(videoFileName, CropImageView.cropWidth, CropImageView.cropHeight,
                    CropImageView.cropX, CropImageView.cropY, outputPath);
            return null;
        }

        /**
         * Nothing happens here; the dialog and the navigation are handled by the ffmpeg listener.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Receives a failure report from loadBinary.
     */
    class NotSupportedCallback extends FfmpegInitCallback {

        @Override
        public void onFailure() {
            showUnsupportedDialog();
        }
    }

    /**
     * The dialog is not cancelable, so its button is the only way out, and the button finishes the
     * activity.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                CropActivity.this.finish();
                            }
                        }).create().show();

    }

    public void setupBackButton() {
        // The top-left icon behaves like the system back key.
        ImageView back = (ImageView) findViewById(R.id.imgicon);
        back.setOnClickListener(new BackButtonListener());
    }

    class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to EditorActivity with the same file under the same extra key, then closes
        // this screen.
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("videofilename", videoFileName);
        startActivity(intent);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDone) {

            // Scale from the preview to the video using the larger of the two ratios
            float widthScale = videoWidth / K4LVideoTrimmer.previewWidth;
            float heightScale = videoHeight / K4LVideoTrimmer.previewHeight;
            // Example: a 1280x720 video shown in a 360x360 preview gives widthScale 3.556 and
            // heightScale 2, so 3.556 is used.
            float scale = 0;
            if (heightScale > widthScale) {
                scale = heightScale;
            } else if (heightScale <= widthScale) {
                scale = widthScale;
            }
            // Left and top are truncated to whole pixels before the width and height are computed.
            // For example, cropLeft 10 and cropRight 110 at scale 3.556 give x 35, right 391.1 and
            // width 356.
            int left = (int) (CropImageView.cropLeft * scale);
            float right = CropImageView.cropRight * scale;
            int top = (int) (CropImageView.cropTop * scale);
            float bottom = CropImageView.cropBottom * scale;
            // Stored back on CropImageView, where doInBackground reads them.
            CropImageView.cropX = left;
            CropImageView.cropY = top;
            CropImageView.cropWidth = (int) (right - left);
            CropImageView.cropHeight = (int) (bottom - top);

            // When both ends are 0, the whole video is used: start 0, with duration and end equal
            // to maxDuration. Otherwise the values already in MediaUtils are kept.
            if (MediaUtils.trimStart == 0 && MediaUtils.trimEnd == 0) {
                MediaUtils.trimStart = 0;
                MediaUtils.trimDuration = MediaUtils.trimEnd = maxDuration;
            }
            // Each tap starts a new task with a new timestamped output path.
            new CropTask().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new banner is made on every resume. Clearing the container first keeps only one banner
        // in it.
        adView = new AdView(this);
        adContainer = (RelativeLayout) findViewById(R.id.adlayout);
        adContainer.removeAllViews();
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));

        adView.setAdListener(new BannerAdListener());
        adView.loadAd(adRequest);
        adContainer.addView(adView);

    }

    class BannerAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // The banner is made visible only once an ad has loaded.
            adView.setVisibility(View.VISIBLE);

        }
    }
}
