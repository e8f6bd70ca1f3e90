/*
 * Lets the user gather up to five video clips, set a trim range for each on a timeline, and join
 * them into one timestamped MP4 with ffmpeg. onCreate registers the starting clip,
 * onActivityResult adds each picked clip, and onClick saves the current clip's range, switches
 * clips, or starts the merge. The merge is a chain driven by the shared nextStep field:
 * TrimFirstTask and each TrimNextTask re-encode one clip into the temp folder, and each successful
 * command makes FfmpegCommandCallback.onSuccess start the next task. MergeTask then concatenates
 * the temp files and the activity moves on to MainActivity. segmentData, segmentIndex, outputPath
 * and progressDialog are shared across these steps.
 */
package com.welvinex.tikotiko.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.android.videoediting.ffmpeg.FfmpegCallback;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import com.bumptech.glide.Glide;
import com.android.videoediting.videoplayer.MediaUtils;
import com.android.videoediting.model.SegmentData;
import com.android.videoediting.util.CommandLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.customVideo.MyVideoActivity;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * One onClick handles the add and done buttons and the five clip slots, telling them apart by view
 * id.
 */
public class MergeVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the clip picker; onActivityResult only handles results carrying this code.
     */
    private static final int REQ_CODE_PICK_VIDEO = 2;

    /**
     * Set to true just before the picker opens and back to false on any result for that request,
     * including a cancel.
     */
    public static boolean isPickingVideo;
    /**
     * Output of the ffmpeg command about to run. It is a temp clip while trimming and the final
     * file while merging; each task's onPreExecute sets it before doInBackground reads it.
     */
    public String outputPath;
    /**
     * Index into the segmentData lists of the clip shown in the trimmer; saveTrimRange writes the
     * trimmer's range to this index.
     */
    public int currentIndex;
    public ProgressDialog progressDialog;
    /**
     * Largest width divided by largest height across all clips, computed when Done is pressed.
     */
    public double aspectRatio;
    public Uri videoUri;
    public View videoSlot1;
    public View videoSlot2;
    public View videoSlot3;
    public View videoSlot4;
    public View videoSlot5;
    public String mergeVideoPath;
    public int videoHeight;
    public ImageView thumbnail1;
    public ImageView thumbnail2;
    public ImageView thumbnail3;
    public ImageView thumbnail4;
    public ImageView thumbnail5;
    public int videoWidth;
    /**
     * Obtained in onCreate before any command can run; trimVideo and mergeVideos both run through
     * it.
     */
    public FfmpegRunner ffmpeg;
    public String videoFileName;
    public AdView bannerAdView;
    public ImageButton addVideoButton;
    /**
     * Clip the trim chain is working on. TrimFirstTask resets it to 0, and each trim task's
     * onPostExecute advances it by one.
     */
    public int segmentIndex;
    public ImageView doneButton;
    /**
     * Target size for every trimmed clip, as "WIDTHxHEIGHT", passed to ffmpeg -s. It is computed
     * when Done is pressed.
     */
    public String outputSize;
    public InterstitialAd interstitialAd;
    public K4LVideoTrimmer trimmer;
    /**
     * Duration in seconds of the clip last read by readVideoInfo. addSegment uses it as the
     * default end of a new clip, and saveTrimRange uses it as the end of an untouched range.
     */
    public float videoDuration;
    public AdRequest adRequest = new AdRequest.Builder()
            .build();
    /**
     * Start stored for each new segment by addSegment.
     */
    public float trimStart = 0.0F;
    /**
     * Parallel lists indexed by clip position: paths, minValues, maxValues, widths and heights.
     * tempPaths collects the trimmed outputs in clip order.
     */
    public SegmentData segmentData = new SegmentData();
    /**
     * Stays empty until the merge chain starts, so no success callback before that starts a new
     * step.
     */
    public String nextStep = "";


    /**
     * Appends one entry to each of the five parallel lists, so a clip keeps the same index in all
     * of them. It takes width, height and duration from the fields, so readVideoInfo must run on
     * the same path first. Casting truncates the duration, so a 12.7 s clip is stored with an end
     * of 12.
     */
    public void addSegment(String path) {
        segmentData.paths.add(path);
        segmentData.minValues.add((int) trimStart);
        segmentData.maxValues.add((int) videoDuration);
        segmentData.widths.add(videoWidth);
        segmentData.heights.add(videoHeight);
    }

    /**
     * Copies the trimmer's range, read from the static MediaUtils fields, into the entries at
     * index. The index must already exist in both lists.
     */
    public void saveTrimRange(int index) {
        // The trimmer keeps 0 and 0 until the range is moved, which means the whole clip, as the
        // other tools read it.
        if (MediaUtils.trimStart == 0.0f && MediaUtils.trimEnd == 0.0f) {
            MediaUtils.trimEnd = videoDuration;
        }
        // Removing and then inserting at the same index replaces the value while keeping list
        // length and clip order unchanged.
        segmentData.minValues.remove(index);
        segmentData.minValues.add(index, (int) MediaUtils.trimStart);
        segmentData.maxValues.remove(index);
        segmentData.maxValues.add(index, (int) MediaUtils.trimEnd);
    }

    /**
     * Makes the clip at index current and refreshes the size and duration fields from its file. It
     * then loads the clip into the timeline view, capped at the clip's whole seconds. The view is
     * looked up on each call and skipped when not found.
     */
    public void selectVideo(String path, int index) {
        currentIndex = index;
        readVideoInfo(path);
        videoUri = Uri.parse(path);
        trimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (trimmer != null) {
            trimmer.setMaxDuration((int) videoDuration);
            trimmer.setVideoURI(videoUri);
        }
    }

    /**
     * Reads the duration in milliseconds from the metadata and the width and height from a decoded
     * frame. For example, 12700 ms becomes 12.7 s. On a null path, or when one of the two caught
     * exceptions is thrown, the fields keep the values of the previously read clip.
     */
    public void readVideoInfo(String path) {
        if (path != null) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getApplicationContext(), Uri.parse(path));
                float durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                videoWidth = retriever.getFrameAtTime().getWidth();
                videoHeight = retriever.getFrameAtTime().getHeight();
                videoDuration = durationMs / 1000.0F;
            } catch (IllegalArgumentException | NullPointerException ignored) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnaddvideo) {
            // Saves the shown clip's range before leaving it, so edits survive the round trip to
            // the picker.
            saveTrimRange(currentIndex);
            if (K4LVideoTrimmer.videoView.isPlaying()) {
                trimmer.pause();
            }
            // Five is the number of clip slots in the layout; at five clips the picker does not
            // open and a toast is shown instead.
            if (segmentData.paths.size() < 5) {
                Intent intent = new Intent(this, MyVideoActivity.class);
                isPickingVideo = true;
                startActivityForResult(intent, REQ_CODE_PICK_VIDEO);
                return;
            }

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_max_5_video_merge), Toast.LENGTH_LONG).show();
            return;
        }
        if (view.getId() == R.id.btnDone) {
            // Saves the range of the clip on screen, because the others were saved each time the
            // user switched away from them.
            saveTrimRange(currentIndex);
            Log.e("video min value", "" + segmentData.minValues);
            Log.e("video max value", "" + segmentData.maxValues);
            // The four extremes are seeded from index 0 and then narrowed over every clip. Width
            // and height are scanned separately, so the smallest width and smallest height can
            // come from different clips.
            int minWidth = 0;
            int maxWidth = 0;
            int minHeight = 0;
            int maxHeight = 0;
            try {
                minWidth = segmentData.widths.get(0);
                maxWidth = segmentData.widths.get(0);
                for (int i = 0; i < segmentData.widths.size(); i++) {
                    if (segmentData.widths.get(i) < minWidth) {
                        minWidth = segmentData.widths.get(i);
                    }

                    if (segmentData.widths.get(i) > maxWidth) {
                        maxWidth = segmentData.widths.get(i);
                    }
                }
                minHeight = segmentData.heights.get(0);
                maxHeight = segmentData.heights.get(0);
                for (int i = 0; i < segmentData.heights.size(); i++) {
                    if (segmentData.heights.get(i) < minHeight) {
                        minHeight = segmentData.heights.get(i);
                    }

                    if (segmentData.heights.get(i) > maxHeight) {
                        maxHeight = segmentData.heights.get(i);
                    }
                }
                // The ratio uses the largest sides even when they belong to different clips, so
                // the output shape follows the largest dimensions.
                aspectRatio = (double) maxWidth / (double) maxHeight;
                // Output size is derived from the smallest side, scaled by the aspect ratio
                if (aspectRatio > 1) {
                    // Landscape case: for clips of 1920x1080 and 1280x720, the ratio is 1920/1080
                    // ≈ 1.778 and the height is 720, so the width is 720 × 1.778 = 1280, giving
                    // "1280x720".
                    int height = minHeight;
                    double scaledWidth = (double) height * aspectRatio;
                    minWidth = (int) scaledWidth;
                    minHeight = height;

                } else if (aspectRatio < 1) {
                    // Portrait case: for clips of 1080x1920 and 720x1280, the ratio is 0.5625 and
                    // the width is 720, so the height is 720 / 0.5625 = 1280, giving "720x1280".
                    int width = minWidth;
                    double scaledHeight = (double) width / aspectRatio;
                    minWidth = width;
                    minHeight = (int) scaledHeight;
                }
                // With a ratio of exactly 1, neither branch runs, so the smallest width and
                // smallest height are used as they are. For example, 1080x1080 and 720x720 give
                // "720x720".
                outputSize = minWidth + "x" + minHeight;
            } catch (ArithmeticException ignored) {

            }
            // The chain only starts with two or more clips; with one clip only a toast is shown,
            // and outputSize is still updated.
            if (segmentData.paths.size() > 1) {
                new TrimFirstTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_at_least_two_videoselect), Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.mvideopath1) {
            // Each slot acts only when its clip exists. It saves the current clip's range before
            // showing the tapped one, so every clip keeps its own range.
            if (segmentData.paths.size() >= 1) {
                saveTrimRange(currentIndex);
                selectVideo(segmentData.paths.get(0), 0);
            }
        } else if (view.getId() == R.id.mvideopath2) {
            if (segmentData.paths.size() < 2) {
                return;
            }
            saveTrimRange(currentIndex);
            selectVideo(segmentData.paths.get(1), 1);
        } else if (view.getId() == R.id.mvideopath3) {
            if (segmentData.paths.size() >= 3) {
                saveTrimRange(currentIndex);
                selectVideo(segmentData.paths.get(2), 2);
            }
        } else if (view.getId() == R.id.mvideopath4) {
            if (segmentData.paths.size() < 4) {
                return;
            }
            saveTrimRange(currentIndex);
            selectVideo(segmentData.paths.get(3), 3);
        } else if (view.getId() == R.id.mvideopath5) {
            if (segmentData.paths.size() == 5) {
                saveTrimRange(currentIndex);
                selectVideo(segmentData.paths.get(4), 4);
            }
        }
    }

    public void trimVideo(String inputPath, String start, String end, String size, String outputFile) {
        // The arguments are the input path, the start and end seconds of the range (-t gets their
        // difference), the size for -s and the output path. -ss comes before -i, so it applies as
        // an input option. Each clip is re-encoded at 25 fps and one size, so they can be joined.
        String[] command = {"-ss", CommandLog.concat("", start), "-t", "" + (Integer.parseInt(end) - Integer.parseInt(start)), "-i", inputPath, "-r", "25", "-s", size, "-c:v", "h264", "-preset", "ultrafast", "-strict", "-2", outputFile};
        try {
            // If execute throws, it fails like the command, so nextStep does not advance the chain.
            this.ffmpeg.execute(command, new FfmpegCommandCallback(command));
        } catch (final FfmpegException e) {
            // trimVideo runs from a task's doInBackground, and onFailure dismisses a dialog and
            // shows a toast, so the report is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    new FfmpegCommandCallback(command).onFailure(e.getMessage());
                }
            });
        }
    }

    /**
     * Builds a new interstitial on each call. Its listener shows the ad as soon as it loads, which
     * happens while the merge is running.
     */
    public void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
        this.interstitialAd.loadAd(this.adRequest);
        this.interstitialAd.setAdListener(new InterstitialAdListener());
    }

    /**
     * Does nothing when no ad has loaded yet.
     */
    public void showInterstitial() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Routes the header icon to onBackPressed, so it returns to the editor the same way as the
     * system back key.
     */
    public void setupBackButton() {
        ((ImageView) findViewById(R.id.imgicon)).setOnClickListener(new BackClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result of the pick, a cancel too, ends the picking.
        if (requestCode == REQ_CODE_PICK_VIDEO) {
            isPickingVideo = false;
        }
        if (requestCode == REQ_CODE_PICK_VIDEO && resultCode == RESULT_OK) {
            // The picker returns the chosen clip's path in the "videofilemerge" extra.
            this.mergeVideoPath = intent.getStringExtra("videofilemerge");
            // A path of six characters or fewer is ignored.
            if (this.mergeVideoPath.length() > 6) {
                // readVideoInfo must come before addSegment, because addSegment copies the width,
                // height and duration from the fields that readVideoInfo sets.
                readVideoInfo(this.mergeVideoPath);
                addSegment(this.mergeVideoPath);
                // Shows the new clip, which is always the last entry, in the trimmer, making it
                // current.
                selectVideo(segmentData.paths.get(segmentData.paths.size() - 1), segmentData.paths.size() - 1);
                // Reloads the thumbnails of every filled slot and reveals the newest slot; slot 1
                // is never toggled here.
                if (segmentData.paths.size() == 1) {
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(0)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail1);
                } else if (segmentData.paths.size() == 2) {
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(0)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail1);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(1)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail2);
                    this.videoSlot2.setVisibility(View.VISIBLE);
                } else if (segmentData.paths.size() == 3) {
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(0)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail1);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(1)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail2);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(2)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail3);
                    this.videoSlot3.setVisibility(View.VISIBLE);
                } else if (segmentData.paths.size() == 4) {
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(0)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail1);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(1)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail2);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(2)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail3);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(3)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail4);
                    this.videoSlot4.setVisibility(View.VISIBLE);
                } else if (segmentData.paths.size() == 5) {
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(0)).placeholder(R.drawable.overlay).centerCrop().into(this.thumbnail1);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(1)).placeholder(R.drawable.overlay).centerCrop().into(this.thumbnail2);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(2)).placeholder(R.drawable.overlay).centerCrop().into(this.thumbnail3);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(3)).placeholder(R.drawable.overlay).centerCrop().into(this.thumbnail4);
                    Glide.with(getApplicationContext()).load(segmentData.paths.get(4)).placeholder(R.drawable.overlay).centerCrop().into(this.thumbnail5);
                    this.videoSlot5.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Writes a concat list naming each input, then runs ffmpeg to join them into outputFile. It
     * runs from MergeTask.doInBackground.
     */
    public void mergeVideos(ArrayList<String> videoPaths, String outputFile) {
        String listFilePath;
        // ffmpeg concat demuxer reads the inputs from a list file
        File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "VEditor" + "/temp/sample.txt");
        tempFile.getParentFile().mkdirs();
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile)));
            Iterator<String> it = videoPaths.iterator();
            while (it.hasNext()) {
                String videoPath = it.next();
                // Each clip becomes one line of the form file '<path>', in list order. Two temp
                // clips give two lines, so the output plays them in that order.
                bufferedWriter.write("file '" + videoPath + "'\n");
                Log.d("", "Writing to list file: file '" + videoPath + "'");
            }
            try {
                // Closing flushes the buffered lines to disk before ffmpeg reads the file.
                bufferedWriter.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Log.d("Wrote list file to " + tempFile.getAbsolutePath(), "");
            listFilePath = tempFile.getAbsolutePath();
        } catch (IOException e3) {
            e3.printStackTrace();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            // If writing fails, the command still runs, using "/" as the list path.
            listFilePath = "/";
        } catch (Throwable th) {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e222) {
                    e222.printStackTrace();
                }
            }
            // Any other throwable is rethrown after the writer is closed.
            throw th;
        }
        // "-safe 0" lets the list hold absolute paths. "-c copy" joins streams without
        // re-encoding, which fits clips that trimVideo already brought to one size, frame rate and
        // codec.
        String[] mediaCodeCommand = new String[]{"-f", "concat", "-safe", "0", "-i", listFilePath, "-c", "copy", outputFile};
        try {
            this.ffmpeg.execute(mediaCodeCommand, new FfmpegCommandCallback(mediaCodeCommand));
        } catch (final FfmpegException e) {
            // The command never started, so no callback comes: report it as a failed run.
            runOnUiThread(new Runnable() {
                public void run() {
                    new FfmpegCommandCallback(mediaCodeCommand).onFailure(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_merge_video);
        getWindow().addFlags(128);
        getWindow().setFlags(1024, 1024);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The clip passed in by the caller becomes the first segment and the clip the back button
        // returns to the editor.
        this.videoFileName = getIntent().getStringExtra("videofilename");
        this.videoUri = Uri.parse(this.videoFileName);
        // Every list is emptied first, so the starting clip sits at index 0 and the temp list
        // starts empty.
        this.segmentData.paths.clear();
        this.segmentData.minValues.clear();
        this.segmentData.maxValues.clear();
        this.segmentData.tempPaths.clear();
        this.segmentData.widths.clear();
        this.segmentData.heights.clear();
        readVideoInfo(this.videoFileName);
        addSegment(this.videoFileName);
        this.videoSlot1 = findViewById(R.id.mvideopath1);
        this.videoSlot2 = findViewById(R.id.mvideopath2);
        this.videoSlot3 = findViewById(R.id.mvideopath3);
        this.videoSlot4 = findViewById(R.id.mvideopath4);
        this.videoSlot5 = findViewById(R.id.mvideopath5);
        this.thumbnail1 = (ImageView) this.videoSlot1.findViewById(R.id.videopath);
        this.thumbnail2 = (ImageView) this.videoSlot2.findViewById(R.id.videopath);
        this.thumbnail3 = (ImageView) this.videoSlot3.findViewById(R.id.videopath);
        this.thumbnail4 = (ImageView) this.videoSlot4.findViewById(R.id.videopath);
        this.thumbnail5 = (ImageView) this.videoSlot5.findViewById(R.id.videopath);
        this.addVideoButton = (ImageButton) findViewById(R.id.btnaddvideo);
        this.doneButton = (ImageView) findViewById(R.id.btnDone);
        this.addVideoButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.videoSlot1.setOnClickListener(this);
        this.videoSlot2.setOnClickListener(this);
        this.videoSlot3.setOnClickListener(this);
        this.videoSlot4.setOnClickListener(this);
        this.videoSlot5.setOnClickListener(this);
        if (segmentData.paths.size() == 1) {
            Glide.with(getApplicationContext()).load(segmentData.paths.get(0)).placeholder(R.drawable.overlay).centerCrop().into(thumbnail1);
        }
        // Makes the starting clip current, so currentIndex and the trimmer refer to it.
        selectVideo(segmentData.paths.get(segmentData.paths.size() - 1), segmentData.paths.size() - 1);
        setupBackButton();
        // Deletes the temp folder in the background, and recreates it once that finishes.
        new ClearTempTask().execute();
        this.ffmpeg = FfmpegRunner.getInstance(this);
        try {
            // An init failure, whether thrown here or reported through the callback, leads to the
            // same dialog.
            this.ffmpeg.loadBinary(new UnsupportedDeviceCallback());
        } catch (FfmpegInitException unused) {
            showUnsupportedDialog();
        }
    }

    /**
     * Static bridge that lets UnsupportedDeviceCallback show the dialog.
     */
    public static void openUnsupportedDialog(MergeVideoActivity mergeVideoActivity) {
        mergeVideoActivity.showUnsupportedDialog();
    }

    @Override
    public void onBackPressed() {
        // Sets the editor's static flag and reopens the editor with the original clip, then
        // finishes this activity.
        EditorActivity.needsVideoLoad = true;
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("videofilename", this.videoFileName);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a new banner on every resume. removeAllViews drops the banner from an earlier
        // resume, so the container holds only one.
        this.bannerAdView = new AdView(this);
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.merge_video_adView);
        linearLayout.removeAllViews();
        this.bannerAdView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));
        this.bannerAdView.setAdSize(AdSize.BANNER);
        this.bannerAdView.setAdListener(new BannerAdListener());
        this.bannerAdView.loadAd(this.adRequest);
        linearLayout.addView(this.bannerAdView);

    }

    /**
     * Not cancelable, so the only way out is the button, which finishes the activity.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle("devise not supported").setMessage("devise not supported").setCancelable(false).setPositiveButton("Cancel", new FinishOnClickListener()).create().show();
    }

    /**
     * One instance per ffmpeg command, holding its arguments so the start and finish logs can
     * print them.
     */
    class FfmpegCommandCallback extends FfmpegCallback {
        public final String[] command;

        public FfmpegCommandCallback(String[] command) {
            this.command = command;
        }

        @Override
        public void onStart() {
            Log.d("TAG", CommandLog.newBuilder("Started command : ffmpeg ").append(this.command).toString());
        }

        @Override
        public void onFailure(String message) {
            CommandLog.logMessage("Failure command : ffmpeg ", message, "TAG");
            // progressDialog is created in TrimFirstTask.onPreExecute, which runs before any
            // command in the chain.
            progressDialog.dismiss();
            Toast.makeText(MergeVideoActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            Log.d("TAG", CommandLog.newBuilder("Finished command : ffmpeg ").append(this.command).toString());
        }

        @Override
        public void onProgress(String message) {
            CommandLog.logMessage("Progress command : ffmpeg ", message, "TAG");
        }

        /**
         * nextStep is read only when a command succeeds: "1" trims the next clip, "VIDEOMerge" joins
         * the trimmed clips, "2" opens MainActivity and finishes, "3" clears the temp folder.
         * TrimFirstTask sets "1", TrimNextTask "1" or "VIDEOMerge" and MergeTask "2", each in
         * onPostExecute, while their command still runs.
         */
        @Override
        public void onSuccess(String message) {
            CommandLog.logMessage("Succes ", message, "TAG");
            if (nextStep.equals("3")) {
                new ClearTempTask().execute();
            }
            if (nextStep.equals("1")) {
                new TrimNextTask().execute();
            }
            if (nextStep.equals("VIDEOMerge")) {
                new MergeTask().execute();
            }
            if (nextStep.equals("2")) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                MergeVideoActivity.this.finish();
            }
        }
    }

    class FinishOnClickListener implements DialogInterface.OnClickListener {
        public FinishOnClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MergeVideoActivity.this.finish();
        }
    }

    class UnsupportedDeviceCallback extends FfmpegInitCallback {
        public UnsupportedDeviceCallback() {
        }

        @Override
        public void onFailure() {
            MergeVideoActivity.openUnsupportedDialog(MergeVideoActivity.this);
        }
    }

    /**
     * Clears the temp folder in the background, then recreates it on the UI thread; mkdir creates
     * only that last folder level.
     */
    class ClearTempTask extends AsyncTask<String, Void, String> {
        public ClearTempTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            MediaUtils.deleteRecursive(new File(CommandLog.buildOutputPath(new StringBuilder(), MediaUtils.storagePath, "/VEditor/temp/")));
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            if (!new File(CommandLog.buildOutputPath(new StringBuilder(), MediaUtils.storagePath, "/VEditor/temp/")).exists()) {
                new File(CommandLog.buildOutputPath(new StringBuilder(), MediaUtils.storagePath, "/VEditor/temp/")).mkdir();
            }
        }
    }

    /**
     * Last link of the chain: it joins the temp clips into one file under the Videos folder.
     */
    class MergeTask extends AsyncTask<String, Void, String> {
        public MergeTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            // Uses tempPaths, which lists the trimmed clips in the order they were trimmed.
            mergeVideos(segmentData.getTempPaths(), outputPath);
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            if (MergeVideoActivity.this.progressDialog != null) {
                MergeVideoActivity.this.progressDialog.dismiss();
            }
            // Setting "2" makes the merge command's success open MainActivity and finish this
            // activity.
            nextStep = "2";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The name embeds the time as hours-minutes-seconds followed by day-month-year, so
            // merges in different seconds get different files.
            String timestamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            MergeVideoActivity.this.outputPath = MediaUtils.storagePath + "/VEditor/Videos/VidMerge_" + timestamp + ".mp4";
        }
    }

    /**
     * Trims the clip at segmentIndex into the temp folder; it runs once for each clip after the
     * first.
     */
    class TrimNextTask extends AsyncTask<String, Void, String> {
        public TrimNextTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            // Takes the clip's path and range from the parallel lists at segmentIndex, all filled
            // for every clip before Done was pressed.
            String clipPath = segmentData.paths.get(segmentIndex);
            // For a range stored as 3 and 10, the command gets "-ss 3 -t 7".
            String start = CommandLog.newBuilder("").append(segmentData.minValues.get(segmentIndex)).toString();
            String end = CommandLog.newBuilder("").append(segmentData.maxValues.get(segmentIndex)).toString();
            trimVideo(clipPath, start, end, outputSize, outputPath);
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // Advancing the index before the size check: once this clip's command succeeds, the
            // next clip is trimmed, or after the last clip MergeTask runs.
            MergeVideoActivity.this.segmentIndex++;
            String step;
            // Trace for three clips: TrimFirstTask trims clip 0 and sets the index to 1. This task
            // then trims clip 1, moves the index to 2, and 3 > 2 gives "1". The next run trims
            // clip 2, moves the index to 3, and 3 > 3 is false, which gives "VIDEOMerge".
            if (MergeVideoActivity.this.segmentData.paths.size() > MergeVideoActivity.this.segmentIndex) {
                step = "1";
            } else {
                step = "VIDEOMerge";
            }
            Log.e("Video dasdasd", step);
            MergeVideoActivity.this.nextStep = step;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The name uses the index of the clip being trimmed, so the outputs are Vid_0, Vid_1
            // and so on. Appending here keeps tempPaths in clip order.
            MergeVideoActivity.this.outputPath = MediaUtils.storagePath + "/VEditor/temp/Vid_" + MergeVideoActivity.this.segmentIndex + ".mp4";
            MergeVideoActivity.this.segmentData.tempPaths.add(MergeVideoActivity.this.outputPath);
        }
    }

    /**
     * Starts the chain with clip 0. Its onPostExecute sets "1" without a size check, because Done
     * only runs it with two or more clips.
     */
    class TrimFirstTask extends AsyncTask<String, Void, String> {
        public TrimFirstTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            String clipPath = segmentData.paths.get(segmentIndex);
            String start = CommandLog.newBuilder("").append(segmentData.minValues.get(segmentIndex)).toString();
            String end = CommandLog.newBuilder("").append(segmentData.maxValues.get(segmentIndex)).toString();
            trimVideo(clipPath, start, end, outputSize, outputPath);
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            MergeVideoActivity.this.segmentIndex++;
            MergeVideoActivity.this.nextStep = "1";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Resets the index so a second press of Done starts again from the first clip.
            MergeVideoActivity.this.segmentIndex = 0;
            MergeVideoActivity.this.progressDialog = new ProgressDialog(MergeVideoActivity.this);
            MergeVideoActivity.this.progressDialog.setTitle(MergeVideoActivity.this.getResources().getString(R.string.pd_merge_video_title));
            MergeVideoActivity.this.progressDialog.setMessage(MergeVideoActivity.this.getResources().getString(R.string.pd_merge_video_title));
            MergeVideoActivity.this.progressDialog.setIndeterminate(true);
            // The progress dialog cannot be cancelled; it is dismissed by a failed command or by
            // MergeTask.
            MergeVideoActivity.this.progressDialog.setCancelable(false);
            MergeVideoActivity.this.progressDialog.getWindow().setGravity(17);
            MergeVideoActivity.this.progressDialog.setProgressStyle(0);
            MergeVideoActivity.this.progressDialog.show();
            MergeVideoActivity.this.outputPath = MediaUtils.storagePath + "/VEditor/temp/Vid_" + MergeVideoActivity.this.segmentIndex + ".mp4";
            // Clearing first drops temp paths left over from an earlier run before Vid_0 is added.
            MergeVideoActivity.this.segmentData.tempPaths.clear();
            MergeVideoActivity.this.segmentData.tempPaths.add(MergeVideoActivity.this.outputPath);
            // Starts loading the interstitial while trimming runs; its listener shows it once
            // loaded.
            MergeVideoActivity.this.loadInterstitial();
        }
    }

    /**
     * Sends the header icon's tap to onBackPressed.
     */
    class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            MergeVideoActivity.this.onBackPressed();
        }
    }

    /**
     * Shows the interstitial as soon as it finishes loading.
     */
    class InterstitialAdListener extends AdListener {
        public InterstitialAdListener() {
        }

        @Override
        public void onAdLoaded() {
            MergeVideoActivity.this.showInterstitial();
        }
    }

    /**
     * Changes the banner's visibility once an ad has loaded.
     */
    class BannerAdListener extends AdListener {
        public BannerAdListener() {
        }

        @Override
        public void onAdLoaded() {
            MergeVideoActivity.this.bannerAdView.setVisibility(0);
        }
    }
}
