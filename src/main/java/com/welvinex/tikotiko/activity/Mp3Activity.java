/*
 * Runs one ffmpeg job on a chosen range of a video, picked by the int "position" extra: audio
 * export (0), trim (1), reverse (5), mute (9) or GIF (17). onCreate loads the ffmpeg binary, and
 * the Done button fills in a default range and starts the task for the mode. Each task builds an
 * argument array and hands it to runFfmpeg, which sends the result to a FfmpegCallback. That
 * callback chains the multi-step jobs by looking at the finished command's last argument or
 * argument count, and otherwise dismisses the dialog and returns to MainActivity. The steps share
 * the fields outputFile, paletteFile, timeStamp and progressDialog, and the statics
 * MediaUtils.trimStart/trimDuration and StringUtils.frameRate.
 */
package com.welvinex.tikotiko.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import com.android.videoediting.utils.StringUtils;
import com.android.videoediting.videoplayer.MediaUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mp3Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built once and reused for both the banner and the interstitial loads.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Set to "1" only by ExtractMp3Task; on success the callback then renames the .aac output to
     * an .mp3 name stamped with the time of success, which can differ from timeStamp.
     */
    public String audioExport = "";
    /**
     * Stays null until loadInterstitialAd runs with the "free" status; each such call replaces it
     * with a new ad object.
     */
    public InterstitialAd interstitialAd;
    public ImageView btnDone;
    /**
     * Shared instance from FfmpegRunner.getInstance, assigned in onCreate before any command can
     * run.
     */
    public static FfmpegRunner ffmpeg;
    public String gifFile;
    public AdView bannerAdView;
    public TextView titleView;
    /**
     * Read from EditorActivity when this object is constructed; it serves as the trimmer's maximum
     * and as the default range end.
     */
    public float videoDuration = EditorActivity.videoDuration;
    public RelativeLayout adLayout;
    /**
     * outputFile is set by each task's onPreExecute. paletteFile is set only in GIF mode, so it
     * stays null for the other modes.
     */
    public String outputFile,
            paletteFile,
            videoFile;
    public K4LVideoTrimmer videoTrimmer;
    /**
     * Defaults to 0 when the extra is absent; a value other than 0, 1, 5, 9 or 17 sets no title
     * and starts no task.
     */
    public int mode;
    public Uri selectedUri;
    public SharedPreferences prefs;
    /**
     * Empty when the preference key is missing; only the exact value "free" enables interstitials.
     */
    public String premiumStatus;
    /**
     * Set on each Done click and used to name that run's output files.
     */
    public String timeStamp;
    /**
     * Created by the first task of a job and dismissed by the callback or by a later task, so
     * every step of a chained job shares one dialog.
     */
    public ProgressDialog progressDialog;

    public void showInterstitialAd() {
        // Does nothing if the ad has not finished loading.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        getWindow().addFlags(128);
        getWindow().setFlags(1024, 1024);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read before any ad can load, because loadInterstitialAd compares it.
        premiumStatus = prefs.getString("AppPremiumAddremove", "");
        Intent intent = getIntent();
        videoFile = intent.getStringExtra("videofilename");
        // mode and selectedUri must be assigned before setupViews, which reads both.
        mode = intent.getIntExtra("position", 0);
        // The parsed form feeds the trimmer preview, while ffmpeg receives the raw videoFile
        // string as its input path.
        selectedUri = Uri.parse(videoFile);
        setupViews();
        setupIconClick();
        ffmpeg = FfmpegRunner.getInstance(this);
        try {
            // A synchronous FfmpegInitException and an asynchronous InitCallback.onFailure both
            // lead to the same unsupported-device dialog.
            ffmpeg.loadBinary(new InitCallback());
        } catch (FfmpegInitException e) {
            showUnsupportedDialog();
        }
    }


    /**
     * One instance per command. It keeps the arguments so the handlers can tell which step
     * finished, by its output path or its argument count.
     */
    class FfmpegCallback extends com.android.videoediting.ffmpeg.FfmpegCallback {
        public final String[] commandArgs;

        public FfmpegCallback(String[] commandArgs) {
            this.commandArgs = commandArgs;
        }

        @Override
        public void onSuccess(String message) {
            Log.d("TAG", "Succes " + message);
            // Reverse, step 2 done: the frames of the range are in temp/Reverse/temp/.
            if (commandArgs[commandArgs.length - 1].endsWith("/Reverse/temp/image_%d.jpg")) {
                new ReverseFramesTask().execute();
                return;
            }
            // GIF pass 1 done: palette.png is complete, so pass 2 can use it. ConvertGifTask goes on
            // to the album once pass 2 has written the GIF.
            if (commandArgs[commandArgs.length - 1].equals(paletteFile)) {
                new ConvertGifTask().execute(new String[0]);
                return;
            }
            // Reached by single-command jobs (trim, mute, audio) and by the reverse encode step,
            // whose last argument is outputFile.
            progressDialog.dismiss();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (audioExport.equals("1")) {
                new File(outputFile).renameTo(new File(MediaUtils.storagePath + "/VEditor/Audios/Audio_" + new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date()) + ".mp3"));
            }
            // The ad is only requested here; InterstitialListener shows it once it loads, even
            // after this activity has finished.
            loadInterstitialAd();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

        @Override
        public void onFailure(String message) {
            Log.d("TAG", "Failure command : ffmpeg " + message);
            // Reverse, step 1 ("-i" alone): it names no output, so ffmpeg always ends with an error,
            // after printing the streams ("..., 30 fps, 30 tbr, ..."). The frame rate is read from
            // that, and step 2 extracts the frames of the range at that rate. An unreadable video
            // prints no rate and fails like any other command.
            if (commandArgs.length == 2 && message.contains(" fps")) {
                // Float.parseFloat throws NumberFormatException if the extracted text is not a
                // number. The rate is stored in the static StringUtils.frameRate so
                // ReverseFramesTask can encode at it.
                StringUtils.frameRate = Float.parseFloat(StringUtils.getTextBetween(message.substring(0, message.indexOf(" fps") + 4), ", ", " fps"));
                // ffmpeg numbers %d outputs from 1 upward, which matches ReverseFramesTask
                // starting its source index at 1.
                runFfmpeg(new String[]{"-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-r", "" + StringUtils.frameRate, MediaUtils.storagePath + "/VEditor/temp/Reverse/temp/image_%d.jpg"});
                return;
            }
            // Any other failure leaves the user on this screen with the range unchanged, so Done
            // can be pressed again.
            progressDialog.dismiss();
            Toast.makeText(Mp3Activity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(String message) {
            Log.d("TAG", "Progress command : ffmpeg " + message);
        }

        @Override
        public void onStart() {
            Log.d("TAG", "Started command : ffmpeg " + this.commandArgs);
        }

        @Override
        public void onFinish() {
            Log.d("TAG", "Finished command : ffmpeg " + this.commandArgs);
        }
    }

    /**
     * Called from AsyncTask background threads through runFfmpegCommand, which is why the failure
     * path posts to the UI thread before it touches the dialog and shows a Toast.
     */
    public final void runFfmpeg(String[] command) {
        try {
            ffmpeg.execute(command, new FfmpegCallback(command));
        } catch (final FfmpegException e) {
            // The command never started, so no callback comes: report it as a failed run.
            runOnUiThread(new Runnable() {
                public void run() {
                    new FfmpegCallback(command).onFailure(e.getMessage());
                }
            });
        }
    }

    /**
     * Handles an asynchronous failure to load the ffmpeg binary.
     */
    class InitCallback extends FfmpegInitCallback {
        public InitCallback() {
        }

        @Override
        public void onFailure() {
            showDeviceError(Mp3Activity.this);
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so the user
     * cannot stay on a screen whose ffmpeg failed to load.
     */
    public final void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        builder.setTitle("devise not supported").setMessage("devise not supported").setCancelable(false).setPositiveButton("Cancel", new FinishOnClickListener());
        builder.create().show();
    }

    /**
     * Used only by the reverse job. For example, framerate "30.0" with the temp2 pattern reads
     * image_1.jpg upward as 30 frames per second.
     */
    public void encodeImageSequence(String framerate, String encFiles, String output) {
        // The encFiles argument is a printf-style frame pattern. "-t" caps the output at
        // MediaUtils.trimDuration seconds.
        String[] ffmpegOptions = new String[]{"-r", framerate, "-vcodec", "mjpeg", "-i", encFiles, "-c:a", "copy", "-preset", "ultrafast", "-t", "" + MediaUtils.trimDuration, output};
        runFfmpeg(ffmpegOptions);
    }

    class FinishOnClickListener implements DialogInterface.OnClickListener {
        public FinishOnClickListener() {
        }

        /**
         * Closes the activity whichever button was pressed.
         */
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    public void setupViews() {
        titleView = (TextView) findViewById(R.id.textView1);
        // These checks use the same mode numbers as onClick, so the title matches the task that
        // Done will start.
        if (mode == 0) {
            titleView.setText(R.string.title_extract_mp3);
        } else if (mode == 1) {
            titleView.setText(R.string.title_trim_video);
        } else if (mode == 5) {
            titleView.setText(R.string.title_reverse_video);
        } else if (mode == 9) {
            titleView.setText(R.string.title_mute_video);
        } else if (mode == 17) {
            titleView.setText(R.string.title_gif);
        }
        btnDone = (ImageView) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        this.videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // The trimmer view is looked up by id and may be absent from the layout, so it is
        // configured only when it exists.
        if (this.videoTrimmer != null) {
            this.videoTrimmer.setMaxDuration(this.videoDuration);
            this.videoTrimmer.setVideoURI(this.selectedUri);
            this.videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * Builds a fresh ad on each call, and several paths call it. The reverse job, for example,
     * calls it in onPreExecute and again on success.
     */
    public void loadInterstitialAd() {
        // Ads are loaded only for the "free" status. InterstitialListener calls showInterstitialAd
        // once the ad has loaded.
        if (premiumStatus.equals("free")) {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            this.interstitialAd.loadAd(this.adRequest);
            this.interstitialAd.setAdListener(new InterstitialListener());
        }
    }

    public void onBackPressed() {
        // Tells EditorActivity to reload the video, which it reopens with the same filename before
        // this screen closes.
        EditorActivity.needsVideoLoad = true;
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("videofilename", this.videoFile);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            // The format is hour-minute-second then day-month-year, so two jobs started in the
            // same second produce the same output names.
            timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            // A 0/0 range counts as nothing chosen and becomes the whole video. For a 12.5 s
            // video: start 0, end 12.5, duration 12.5.
            if (MediaUtils.trimStart == 0.0f && MediaUtils.trimEnd == 0.0f) {
                MediaUtils.trimStart = 0.0f;
                MediaUtils.trimEnd = this.videoDuration;
                MediaUtils.trimDuration = MediaUtils.trimEnd;
            }

            if (this.mode == 0) {
                ExtractMp3Task videoTask = new ExtractMp3Task();
                videoTask.execute();
            } else if (this.mode == 1) {
                TrimVideoTask videoTask = new TrimVideoTask();
                videoTask.execute();
            } else if (this.mode == 5) {
                ReverseVideoTask videoTask = new ReverseVideoTask();
                videoTask.execute();
            } else if (this.mode == 9) {
                MuteVideoTask videoTask = new MuteVideoTask();
                videoTask.execute();
            } else if (this.mode == 17) {
                CreateGifPaletteTask videoTask = new CreateGifPaletteTask();
                videoTask.execute();
            }
        }
    }

    public void onResume() {
        super.onResume();
        adLayout = findViewById(R.id.adlayout);
        // onResume runs on every return to this screen, so the old banner is removed first and
        // only one stays in the layout.
        this.adLayout.removeAllViews();
        this.bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));
        this.bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdListener(new AdVisibleListener());
        bannerAdView.loadAd(this.adRequest);
        this.adLayout.addView(this.bannerAdView);
    }

    class AdVisibleListener extends AdListener {
        public AdVisibleListener() {
        }

        @Override
        public void onAdLoaded() {
            // Shows the banner only after an ad has actually loaded.
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    public void setupIconClick() {
        ((ImageView) findViewById(R.id.imgicon)).setOnClickListener(new BackClickListener());
    }

    class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Mute job: "-vcodec copy" keeps the video stream without re-encoding, and "-an" drops the
     * audio. Only the callback dismisses the dialog.
     */
    class MuteVideoTask extends AsyncTask<String, String, String> {
        public MuteVideoTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Mp3Activity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_mute_video));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(17);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            outputFile = MediaUtils.storagePath + "/VEditor/Videos/VidMute_" + timeStamp + ".mp4";
        }

        public String doInBackground(String... params) {

            // With trimStart 2.0 and trimDuration 5.0, "-ss 2.0 -t 5.0" placed before "-i" seeks
            // to 2 s in the input and writes 5 s.
            String[] complexCommand = new String[]{"-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-vcodec", "copy", "-an", outputFile};
            runFfmpegCommand(Mp3Activity.this, complexCommand);
            return null;
        }

        public void onPostExecute(String muxout) {
            super.onPostExecute(muxout);

        }
    }

    /**
     * Reverse job: prepares the frame folders and starts step 1.
     */
    class ReverseVideoTask extends AsyncTask<String, String, String> {
        public ReverseVideoTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Mp3Activity.this);
            progressDialog.setTitle(getResources().getString(R.string.pd_reversing_title));
            progressDialog.setMessage(getResources().getString(R.string.pd_sitback_and_relax_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(17);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            // File.mkdir creates only the last folder in a path, so each level is created in order
            // from the parent down.
            if (!new File(MediaUtils.storagePath + "/VEditor/temp/").exists()) {
                new File(MediaUtils.storagePath + "/VEditor/temp/").mkdir();
            }
            if (!new File(MediaUtils.storagePath + "/VEditor/temp/Reverse/").exists()) {
                new File(MediaUtils.storagePath + "/VEditor/temp/Reverse/").mkdir();
            }
            if (!new File(MediaUtils.storagePath + "/VEditor/temp/Reverse/temp/").exists()) {
                new File(MediaUtils.storagePath + "/VEditor/temp/Reverse/temp/").mkdir();
            }
            if (!new File(MediaUtils.storagePath + "/VEditor/temp/Reverse/temp2/").exists()) {
                new File(MediaUtils.storagePath + "/VEditor/temp/Reverse/temp2/").mkdir();
            }
            outputFile = MediaUtils.storagePath + "/VEditor/Videos/VidReverse_" + timeStamp + ".mp4";
            loadInterstitialAd();
        }

        public String doInBackground(String... params) {
            // Step 1 of four; FfmpegCallback runs step 2, which starts ReverseFramesTask (3 and 4).
            runFfmpegCommand(Mp3Activity.this, new String[]{"-i", videoFile});
            return null;
        }
    }

    /**
     * Steps 3 and 4 of the reverse: the extracted frames 1..n are renamed into temp2/ as n..1, then
     * encoded back into a video at the source's frame rate.
     */
    class ReverseFramesTask extends AsyncTask<String, String, String> {

        /**
         * targetIndex begins at the number of entries in temp/. With 3 frames, 1→3, 2→2 and 3→1,
         * and the loop stops once targetIndex reaches 0. With an empty folder, one rename is tried
         * and the loop then stops.
         */
        public String doInBackground(String... params) {
            String path = MediaUtils.storagePath + "/VEditor/temp/Reverse/temp/image_%d.jpg";
            boolean run = true;
            int sourceIndex = 1;
            int targetIndex = new File(path).getParentFile().list().length;
            while (run) {
                new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + String.format("/VEditor/temp/Reverse/temp/image_%d.jpg", new Object[]{Integer.valueOf(sourceIndex)})).renameTo(new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + String.format("/VEditor/temp/Reverse/temp2/image_%d.jpg", new Object[]{Integer.valueOf(targetIndex)})));
                targetIndex--;
                if (targetIndex <= 0) {
                    run = false;
                }
                sourceIndex++;
            }

            // Runs on this background thread through runFfmpeg. Its success lands in the
            // callback's general branch, because the last argument is outputFile.
            encodeImageSequence("" + StringUtils.frameRate, MediaUtils.storagePath + "/VEditor/temp/Reverse/temp2/image_%d.jpg", outputFile);
            return null;
        }

        public void onPostExecute(String muxout) {
            super.onPostExecute(muxout);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Trim job: "-c copy" copies every stream without re-encoding over the chosen range.
     */
    class TrimVideoTask extends AsyncTask<String, String, String> {
        public TrimVideoTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Mp3Activity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_trimming_video));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(17);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            outputFile = MediaUtils.storagePath + "/VEditor/Videos/VidTrim_" + timeStamp + ".mp4";
        }

        public String doInBackground(String... params) {
            String[] complexCommand = new String[]{"-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-c", "copy", "-strict", "experimental", outputFile};
            runFfmpegCommand(Mp3Activity.this, complexCommand);
            return null;
        }

        public void onPostExecute(String muxout) {
            super.onPostExecute(muxout);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Audio job: writes the range's audio stream, un-encoded, under an .aac name, and the callback
     * later renames it to .mp3.
     */
    class ExtractMp3Task extends AsyncTask<String, String, String> {
        public ExtractMp3Task() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Mp3Activity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_extracting_mp3));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(17);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            outputFile = MediaUtils.storagePath + "/VEditor/Audios/Audio_" + timeStamp + ".aac";
            loadInterstitialAd();
        }

        public String doInBackground(String... params) {
            audioExport = "1";//for save to audio
            // "-y" overwrites an existing file, "-vn" drops the video, and "-acodec copy" keeps
            // the audio as it is.
            String[] complexCommand = new String[]{"-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-y", "-vn", "-acodec", "copy", "-strict", "experimental", outputFile};
            runFfmpegCommand(Mp3Activity.this, complexCommand);

            return null;
        }

        public void onPostExecute(String muxout) {
            super.onPostExecute(muxout);
        }
    }

    /**
     * GIF pass 1: builds a palette from the range at the same frame rate and size that pass 2
     * uses.
     */
    class CreateGifPaletteTask extends AsyncTask<String, String, String> {
        public CreateGifPaletteTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Mp3Activity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_converting_gif));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(17);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            // The parent folder must exist before palette.png can be written, and only the temp
            // folder itself is created here.
            if (!new File(MediaUtils.storagePath + "/VEditor/temp/").exists()) {
                new File(MediaUtils.storagePath + "/VEditor/temp/").mkdir();
            }
            paletteFile = MediaUtils.storagePath + "/VEditor/temp/palette.png";
            loadInterstitialAd();
        }

        public String doInBackground(String... params) {
            // "fps=10" samples 10 frames per second, "scale=320:-1" sets a 320-pixel width and
            // derives the height from the aspect ratio, and "-y" overwrites an earlier palette.
            String[] complexCommand = new String[]{"-y", "-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-vf", "fps=10,scale=320:-1:flags=lanczos,palettegen", paletteFile};
            runFfmpegCommand(Mp3Activity.this, complexCommand);
            return null;
        }

        public void onPostExecute(String muxout) {
            super.onPostExecute(muxout);

        }
    }

    /**
     * GIF pass 2: renders the GIF with the palette, then clears the temp files and leaves.
     */
    class ConvertGifTask extends AsyncTask<String, String, String> {
        public ConvertGifTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            gifFile = MediaUtils.storagePath + "/VEditor/Images/GIF_" + timeStamp + ".gif";
        }

        public String doInBackground(String... params) {
            String ffmpegPath = "";
            ffmpegPath = "/data/data/com.android.videoediting.cropper/ffmpeg";

            try {
                String line;
                // The executable at ffmpegPath runs as a child process, not through FfmpegRunner.
                // [1:v] is the palette input, and the filter settings repeat pass 1 so the frames
                // match the palette. Stderr is merged into stdout so that one reader drains all
                // output.
                Process process = new ProcessBuilder(new String[]{ffmpegPath, "-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-i", paletteFile, "-filter_complex", "fps=10,scale=320:-1:flags=lanczos[x];[x][1:v]paletteuse", gifFile}).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                Log.v("", "***Starting FFMPEG***");
                // readLine returns null only when the process closes its output, so this loop
                // blocks until ffmpeg exits.
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    Log.d("", "***" + line + "***");
                }
                Log.d("Stop", "After While");
            } catch (IOException e) {
                Log.v("", "Catch memory");
                e.printStackTrace();
            }
            String[] complexCommand = new String[]{"-ss", "" + MediaUtils.trimStart, "-t", "" + MediaUtils.trimDuration, "-i", videoFile, "-i", paletteFile, "-filter_complex", "fps=10,scale=320:-1:flags=lanczos[x];[x][1:v]paletteuse", gifFile};
            return null;
        }

        public void onPostExecute(String muxout) {
            super.onPostExecute(muxout);
            // Deletes the temp folder, palette.png included, only after pass 2 has stopped reading
            // it.
            new CleanupTask().execute(new String[0]);
            progressDialog.dismiss();
            loadInterstitialAd();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * Static entry point that the tasks use to reach runFfmpeg on the activity they belong to.
     */
    public static void runFfmpegCommand(Mp3Activity activity, String[] complexCommand) {
        activity.runFfmpeg(complexCommand);
    }

    /**
     * Forwards the asynchronous init failure to the same dialog used for the synchronous one.
     */
    public static void showDeviceError(Mp3Activity activity) {
        activity.showUnsupportedDialog();
    }

    class InterstitialListener extends AdListener {
        public InterstitialListener() {
        }

        @Override
        public void onAdLoaded() {
            // Shows the interstitial as soon as it loads, which is the only call to
            // showInterstitialAd.
            Mp3Activity.this.showInterstitialAd();
        }
    }

    class CleanupTask extends AsyncTask<String, Void, String> {
        public CleanupTask() {
        }

        public String doInBackground(String... strings) {
            // Removes the whole temp tree, including any Reverse frame folders left there; only
            // the GIF job starts this task.
            MediaUtils.deleteRecursive(new File(MediaUtils.storagePath + "/VEditor/temp/"));
            return null;
        }
    }
}
