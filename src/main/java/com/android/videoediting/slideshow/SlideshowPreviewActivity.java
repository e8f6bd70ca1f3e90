/*
 * Previews the selected images as a timed slideshow and lets the user pick, play or remove a
 * backing audio track and set the seconds per slide. It then runs an ffmpeg process that turns the
 * numbered temp images, and the track if there is one, into an MP4. Image paths come through the
 * shared MediaUtils.pendingFiles list, and the audio path, slide index, duration and frame rate
 * pass through MediaUtils static fields. A background thread advances the slides and posts each
 * change to the UI thread, while a handler loop refreshes the audio seek bar once a second during
 * playback. Saving, from the menu or the back-button dialog, goes through startEncoding to
 * VideoEncodeTask, which on success opens the main screen, deletes the temp folder and finishes.
 */
package com.android.videoediting.slideshow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.android.videoediting.util.CommandLog;
import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

public class SlideshowPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Path picked in the audio chooser. It is static, so every instance shares it, and it is
     * cleared together with MediaUtils.selectedAudioPath whenever the track is removed or fails to
     * load.
     */
    public static String audioPath;
    /**
     * External storage root, set in onCreate and used to build the temp folder path that is
     * deleted on leaving.
     */
    public static String storagePath;
    /**
     * Main-thread handler that runs the once-a-second ProgressUpdater chain; onDestroy removes all
     * its callbacks.
     */
    public final Handler handler;
    /**
     * Dialog built by onBackPressed; SaveVideoListener and DismissDialogListener close it through
     * this field.
     */
    public MaterialDialog alertBuilder;
    /**
     * Fixed at construction, so every encode attempt from this screen writes to the same output
     * file.
     */
    public String timestamp;
    public String outputPath;
    public ArrayList<String> slidePaths;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;
    /**
     * Slide the slideshow thread has advanced to. That thread writes it, and
     * UpdateSlideImageRunnable reads it on the UI thread.
     */
    public int currentSlide;
    /**
     * Filled by loadImages with the plain files found in the temp Images folder.
     */
    public ArrayList<String> imagePaths;
    /**
     * Used only for the first duration label in onCreate; after that the value lives in
     * slideCountInput's text.
     */
    public int secondsPerSlide = 2;
    /**
     * Loop flag for SlideshowThread. The play/pause button sets it, and it is cleared on pause, at
     * the last slide and on going home.
     */
    public boolean slideshowRunning;
    /**
     * Guards onCreateOptionsMenu so the menu is inflated only once.
     */
    public boolean menuCreated;
    public ImageView previewImage;
    public TextView slideCountLabel;
    /**
     * Its text is the seconds per slide, not a count: SlideCountListener writes it, and
     * startEncoding and SlideshowThread parse it as an integer.
     */
    public TextView slideCountInput;
    public TextView slideCountDescLabel;
    public LinearLayout slideDetailLayout;
    public TextView slideDurationText;
    public ImageButton previewButton;
    public ImageButton addMusicButton;
    public ImageButton deleteAudioButton;
    public ImageButton playButton;
    public LinearLayout musicLayout;
    /**
     * Clicks on the slideshow button, where an odd count means running. UpdateSlideImageRunnable
     * decrements it at the end, so the next click is odd again and restarts.
     */
    public int toggleCount;
    /**
     * Clicks on the audio play button: odd plays and even pauses. It is reset to 0 whenever a
     * track is loaded or removed.
     */
    public int playToggleCount;
    public TextView audioTitle;
    public File[] imageFiles;
    public ProgressDialog progressDialog;
    public MenuItem saveMenuItem;
    /**
     * Latest slideshow thread, kept so that a new start can interrupt the previous one.
     */
    public Thread slideshowThread;
    public SharedPreferences preferences;
    /**
     * Value of the AppPremiumAddremove preference, empty when unset; interstitials load only when
     * it is "free".
     */
    public String premiumStatus;
    /**
     * Replaced in loadAudio by a player made from the chosen track, or by a fresh empty one if
     * that fails.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Looked up only in loadAudio, so it stays null until a track has been loaded.
     */
    public SeekBar audioSeekBar;
    /**
     * Last read playback position in milliseconds, which ProgressUpdater shows as mm:ss.
     */
    public double playbackPosition;
    public TextView timeText;

    /**
     * Instantiates a new Slideshow preview activity.
     */
    public SlideshowPreviewActivity() {
        // Hours-minutes-seconds, then day-month-year, used to name the output video.
        timestamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
        // The same storage root that onCreate later puts in MediaUtils.storagePath.
        outputPath = CommandLog.buildOutputPath(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/VEditor/Videos/vid_"),
                timestamp, ".mp4");
        // Same list object as MediaUtils.pendingFiles, so clearing one empties the other.
        slidePaths = MediaUtils.pendingFiles;
        // One ad request, reused by every interstitial load.
        adRequest = new AdRequest.Builder().build();
        currentSlide = 0;
        imagePaths = new ArrayList<>();
        slideshowRunning = true;
        handler = new Handler();
        // A bare player, so isPlaying and release can be called before any track is chosen.
        mediaPlayer = new MediaPlayer();
        menuCreated = false;
        toggleCount = 0;
        playbackPosition = 0;
    }

    /**
     * Seeks the track to the seek bar's progress, which is in milliseconds because loadAudio sets
     * the bar's max to the duration. Nothing happens while the track is paused, and v must be the
     * SeekBar.
     */
    public static void seekToProgress(SlideshowPreviewActivity activity, View v) {
        if (activity.mediaPlayer.isPlaying()) {
            SeekBar audioseekBar = (SeekBar) v;
            activity.mediaPlayer.seekTo(audioseekBar.getProgress());
        }
    }

    /**
     * These static accessors let the inner listeners and ProgressUpdater reach this instance's
     * player, seek bar and position.
     */
    public static MediaPlayer getMediaPlayer(SlideshowPreviewActivity activity) {
        return activity.mediaPlayer;
    }

    public static SeekBar getAudioProgressBar(SlideshowPreviewActivity activity) {
        return activity.audioSeekBar;
    }

    public static double getPlaybackPositionAsDouble(SlideshowPreviewActivity activity) {
        return activity.playbackPosition;
    }

    public static double setPlaybackPositionFromDouble(SlideshowPreviewActivity activity, double pos) {
        return activity.playbackPosition = pos;
    }

    /**
     * Called when an interstitial closes and shows only an ad that reports itself loaded.
     * interstitialAd is assigned before any AdClosedListener is attached, so this path never meets
     * a null.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Back does not leave directly. It opens a dialog whose positive button saves through
     * SaveVideoListener and whose negative button only closes it.
     */
    @Override public void onBackPressed() {
        alertBuilder = new MaterialDialog(this);
        MaterialDialog builder = alertBuilder;
        builder.setTitle(R.string.dia_alert_title);
        builder.setMessage(R.string.dia_alert_message);
        SaveVideoListener saveListener = new SaveVideoListener(this);
        builder.setPositiveButton(R.string.app_share, saveListener);
        DismissDialogListener dismissListener = new DismissDialogListener(this);
        builder.setNegativeButton(R.string.cancel, dismissListener);
        // Touches outside do not close it, so the user has to pick one of the two buttons.
        builder.setCanceledOnTouchOutside(false);
        builder.setOnDismissListener(new DialogDismissListener(this));
        builder.show();
    }

    /**
     * Turns a content URI into a file path by reading the media store's DATA column from the first
     * row of the query. onActivityResult checks the result for null and for an existing file.
     */
    public String uriToPath(Uri uri) {
        String[] projection = { MediaStore.MediaColumns.DATA };
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Pauses any preview audio, publishes the encode settings in MediaUtils and starts
     * VideoEncodeTask. For example, 4 pending images at "3" seconds give a totalDuration of 12 and
     * a frameRate of "1/3", which ffmpeg reads as one input image every 3 seconds.
     */
    public void startEncoding() {

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        loadInterstitialAd();
        // Values written by SlideCountListener are one or two digits, other than 0 and 00.
        int seconds = Integer.parseInt((String) slideCountInput.getText());
        MediaUtils.totalDuration = MediaUtils.pendingFiles.size() * seconds;
        MediaUtils.frameRate = "1/" + seconds;
        // The output folder, which the main screen makes when it runs first.
        MediaUtils.createDirectory("/VEditor/Videos");
        // Encoding runs off the main thread; the task's onPreExecute shows the progress dialog
        // first.
        new VideoEncodeTask().execute();
    }

    /**
     * Shows the track from MediaUtils.selectedAudioPath in the music row and replaces the player
     * with one built from it. On any failure the catch restores the no-audio state, as
     * ClearAudioListener does, and leaves a fresh empty player.
     */
    public final void loadAudio() {

        // The display name is the part after the last slash.
        String fileName = MediaUtils.selectedAudioPath.toString().substring(
                MediaUtils.selectedAudioPath.toString().lastIndexOf("/") + 1);
        addMusicButton.setVisibility(View.GONE);
        musicLayout.setVisibility(View.VISIBLE);

        if (MediaUtils.selectedAudioPath != null) {
            // Resetting this makes the next play click odd, so that click starts playback.
            playToggleCount = 0;
            // Names over 26 characters are cut: a 30-character name shows its first 25 characters
            // plus "..", while a name of exactly 26 is shown whole.
            if (fileName.length() > 26) {
                audioTitle.setText(fileName.substring(0, 25) + "..");
            } else {
                audioTitle.setText(fileName);
            }
            slideDetailLayout.setGravity(Gravity.CENTER_VERTICAL);
            try {
                AudioManager manager =
                        (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // MediaPlayer.create returns a new prepared player, or null on failure. A null
                // makes getDuration throw, which the catch handles. The player it replaces stops.
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, Uri.parse(MediaUtils.selectedAudioPath));
                // A partial wake lock keeps the CPU running for playback when the screen turns
                // off.
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                audioSeekBar = findViewById(R.id.seekBarAudio);
                // The bar's range is the track length in milliseconds, so progress and player
                // position share one unit.
                audioSeekBar.setMax(mediaPlayer.getDuration());

                int finalTime = mediaPlayer.getDuration();
                playbackPosition = mediaPlayer.getCurrentPosition();
                // Touching the bar seeks the player through SeekTouchListener.
                audioSeekBar.setOnTouchListener(new SeekTouchListener());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error_audio_load_failed, Toast.LENGTH_LONG).show();
                audioPath = null;
                MediaUtils.selectedAudioPath = null;
                audioTitle.setText("");
                musicLayout.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                slideDetailLayout.setGravity(Gravity.CENTER);
                playToggleCount = 0;
                mediaPlayer = new MediaPlayer();
            }
        }
    }

    /**
     * Request code 1 is the audio picker launched by PickAudioListener. The picked URI is turned
     * into a path and loaded only if that file exists; every result is still passed on to the
     * superclass.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            audioPath = uriToPath(uri);
            if (audioPath != null && new File(audioPath).exists()) {
                MediaUtils.selectedAudioPath = audioPath;
                loadAudio();
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_audio_not_exist,
                        Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onClick(View v) {

    }

    @Override public void onCreate(Bundle savedInstanceState) {

        // Full-screen is set on the window before any content is attached.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_videoplay);
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.slideshow_preview);
        toolbar.setTitleTextColor(Color.WHITE);

        // Each visit starts the preview from the first slide.
        MediaUtils.currentSlideIndex = 0;

        storagePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        MediaUtils.storagePath = storagePath;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premiumStatus = preferences.getString("AppPremiumAddremove", "");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        previewImage = findViewById(R.id.ivPreview);
        ImageView previewImage1 = findViewById(R.id.ivPreview2);
        ImageView previewImage2 = findViewById(R.id.ivPreview3);
        slideCountLabel = findViewById(R.id.tvNoofSlide);
        slideDurationText = findViewById(R.id.tvSlideDuration);
        slideCountInput = findViewById(R.id.tvSlideCount);
        slideCountDescLabel = findViewById(R.id.tvSlideCountDesc);
        audioTitle = findViewById(R.id.txtAudioTitle);
        timeText = findViewById(R.id.txttime);
        slideDetailLayout = findViewById(R.id.llSlideDetail);
        previewButton = findViewById(R.id.ivBtnPreview);
        deleteAudioButton = findViewById(R.id.btndeleteaudio);
        playButton = findViewById(R.id.btnplay);
        addMusicButton = findViewById(R.id.ivBtnAddMusic);
        musicLayout = findViewById(R.id.llMusicView);

        // The first selected image is shown as the still before the slideshow starts; with none
        // selected, no image is set.
        if (MediaUtils.pendingFiles.size() > 0) {
            previewImage.setImageURI(Uri.parse(MediaUtils.pendingFiles.get(0)));
        }

        // A track chosen before this screen opened is loaded straight away.
        if (MediaUtils.selectedAudioPath != null) {
            loadAudio();
        }

        int slideCount = MediaUtils.pendingFiles.size();
        slideCountLabel.setText(slideCount + " " + getResources().getString(R.string.lbl_slides));
        // The first duration uses the default 2 seconds per slide, so 5 images give 10.
        slideDurationText.setText(secondsPerSlide * slideCount + " " +
                getResources().getString(R.string.lbl_seconds));

        //Set Listeners
        slideCountInput.setOnClickListener(new ShowSlideCountListener());
        slideCountDescLabel.setOnClickListener(new ShowSlideCountDescListener());
        deleteAudioButton.setOnClickListener(new ClearAudioListener());
        playButton.setOnClickListener(new PlayAudioListener());
        addMusicButton.setOnClickListener(new PickAudioListener());
        previewButton.setOnClickListener(new PlayPauseSlideshowListener());

        //Collect image paths from the temp folder
        loadImages();
    }

    @Override public void onDestroy() {
        // The track ends with the screen. The seek-bar refresh reads the player, so it stops first.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Inflates the save menu on the first call only; menuCreated makes later calls return false.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        if (menuCreated) {
            return false;
        } else {
            super.getMenuInflater().inflate(R.menu.menu_slideshow, menu);
            saveMenuItem = menu.findItem(R.id.save);
            saveMenuItem.setEnabled(true);
            menuCreated = true;
            return true;
        }
    }

    /**
     * Up/home discards the work: it stops audio and the slideshow, empties the shared pending
     * list, deletes the temp folder and finishes. Save encodes in the same way as the dialog's
     * positive button.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            slideshowRunning = false;
            MediaUtils.pendingFiles.clear();
            File temp = new File(CommandLog.buildOutputPath(new StringBuilder(), storagePath, "/VEditor/temp/"));
            MediaUtils.deleteRecursive(temp);
            finish();
            return true;
        } else if (item.getItemId() == R.id.save) {
            startEncoding();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for the seconds per slide in a numeric field prefilled with the current value. The
     * two-character limit and the number-only input keep entries within 0 to 99, and
     * SlideCountListener then rejects empty, 0 and 00. The dialog is not cancelable, so only its
     * buttons close it.
     */
    public void showSlideCountDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dia_set_slide_title);
        builder.setMessage(R.string.dia_set_slide_message);
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(input);
        input.setText(slideCountInput.getText().toString());
        builder.setCancelable(false);
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSelection(1);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        builder.setPositiveButton(R.string.yes, new SlideCountListener(this, input));
        builder.setNegativeButton(R.string.no, new DialogCancelListener(this));
        builder.show();
    }

    /**
     * Adds the path of every plain file in the temp Images folder to imagePaths, skipping
     * subfolders. If the folder is missing, it only logs.
     */
    public void loadImages() {

        File storage = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/VEditor/temp/Images");
        if (storage.isDirectory()) {
            imageFiles = storage.listFiles();
            for (int i = 0; i < imageFiles.length; i++) {
                if (imageFiles[i].isDirectory()) {
                    Log.i("This is Directory", "not File");
                } else {
                    imagePaths.add(imageFiles[i].getAbsolutePath());
                }
            }
        } else {
            Log.e("Directory not Found..", "null");
        }
    }

    /**
     * Acts only for the "free" preference value: it builds a new interstitial, requests an ad with
     * the shared request and attaches AdClosedListener. Each call replaces the previous
     * interstitial object.
     */
    public void loadInterstitialAd() {

        if (premiumStatus.equals("free")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdClosedListener(this));
        }
    }

    /**
     * Moves the seek bar to the player position, then reschedules itself through ProgressUpdater
     * every 1000 ms while the track plays. Once playback has stopped, the chain ends and the bar
     * returns to 0.
     */
    public void updateProgress() {

        audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());

        if (mediaPlayer.isPlaying()) {
            handler.postDelayed(new ProgressUpdater(), 1000);
        } else {
            mediaPlayer.pause();
            audioSeekBar.setProgress(0);
        }
    }

    public void startSlideshow() {
        // A thread from an earlier start may still be asleep: it ends, so only one advances.
        if (slideshowThread != null) {
            slideshowThread.interrupt();
        }
        // Resumes from the slide last shown, which UpdateSlideImageRunnable stores in
        // MediaUtils.currentSlideIndex.
        currentSlide = MediaUtils.currentSlideIndex;
        slideshowThread = new SlideshowThread();
        slideshowThread.start();
    }

    /**
     * Toggles by click parity: an odd count starts a new slideshow thread, and an even count only
     * clears slideshowRunning. The thread sees the cleared flag after its current sleep, so one
     * more slide step and image update follow a pause.
     */
    class PlayPauseSlideshowListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            toggleCount++;

            if (toggleCount % 2 == 0) {
                slideshowRunning = false;
                previewButton.setBackgroundResource(R.drawable.playbtn);
            } else {
                slideshowRunning = true;
                startSlideshow();
                previewButton.setBackgroundResource(R.drawable.pause);
            }
        }
    }

    /**
     * Opens the system audio picker, whose result returns to onActivityResult with request code 1.
     */
    class PickAudioListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            Intent musicChooserIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(musicChooserIntent, 1);
        }
    }

    /**
     * Odd clicks start the track and its seek-bar refresh loop. Even clicks pause it and leave the
     * bar at the paused position.
     */
    class PlayAudioListener implements View.OnClickListener {

        @Override public void onClick(View v) {

            playToggleCount++;
            if (playToggleCount % 2 == 0) {
                SlideshowPreviewActivity.getMediaPlayer(SlideshowPreviewActivity.this).pause();
                playButton.setBackgroundResource(R.drawable.playbtn);
                SlideshowPreviewActivity.getAudioProgressBar(SlideshowPreviewActivity.this).setProgress(
                        SlideshowPreviewActivity.getMediaPlayer(SlideshowPreviewActivity.this).getCurrentPosition());
            } else {
                SlideshowPreviewActivity.getMediaPlayer(SlideshowPreviewActivity.this).start();
                playButton.setBackgroundResource(R.drawable.pause);
                updateProgress();
            }
        }
    }

    /**
     * Returns to the no-audio state: it clears both stored paths, hides the music row and stops
     * the player. Setting playToggleCount to 0 makes the next play click odd.
     */
    class ClearAudioListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            audioPath = null;
            MediaUtils.selectedAudioPath = null;
            audioTitle.setText("");
            musicLayout.setVisibility(View.GONE);
            addMusicButton.setVisibility(View.VISIBLE);
            slideDetailLayout.setGravity(Gravity.CENTER);
            SlideshowPreviewActivity.getMediaPlayer(SlideshowPreviewActivity.this).stop();
            playToggleCount = 0;
        }
    }

    /**
     * Both the seconds label and its description open the same seconds-per-slide dialog.
     */
    class ShowSlideCountDescListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            showSlideCountDialog();
        }
    }

    class ShowSlideCountListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            showSlideCountDialog();
        }
    }

    /**
     * Advances slides in the background: it sleeps for the seconds-per-slide value, steps
     * currentSlide and posts the image change to the UI thread. For example, with 3 images at 2 s,
     * slides 1 and 2 appear after 2 and 4 s. At 6 s currentSlide reaches 3, the loop ends and the
     * index is reset to 0.
     */
    class SlideshowThread extends Thread {

        @Override public void run() {

            while (slideshowRunning) {
                try {
                    Thread.sleep(Integer.parseInt((String) slideCountInput.getText()) * 1000);

                    currentSlide++;

                    if (currentSlide == MediaUtils.pendingFiles.size()) {
                        slideshowRunning = false;
                        MediaUtils.currentSlideIndex = 0;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                //Update UI on main thread
                runOnUiThread(new UpdateSlideImageRunnable());
            }
        }

        /**
         * At the end it shows slide 0 again, restores the play icon and undoes one toggle so the
         * next button click starts afresh. Otherwise it shows the current slide and records it for
         * resuming.
         */
        class UpdateSlideImageRunnable implements Runnable {

            @Override public void run() {
                if (currentSlide == MediaUtils.pendingFiles.size()) {
                    previewImage.setImageURI(Uri.parse(slidePaths.get(0)));
                    previewButton.setBackgroundResource(R.drawable.playbtn);
                    toggleCount--;
                } else if (slidePaths.size() >= currentSlide) {
                    previewImage.setImageURI(Uri.parse(slidePaths.get(currentSlide)));
                    MediaUtils.currentSlideIndex = currentSlide;
                }
            }
        }
    }

    /**
     * Runs on the handler each second: it refreshes the bar, stores the position and formats it as
     * mm:ss. For example, 75000 ms is 1 minute and 75 - 60 = 15 seconds, shown as "01:15".
     */
    class ProgressUpdater implements Runnable {

        @Override public void run() {
            updateProgress();
            setPlaybackPositionFromDouble(
                    SlideshowPreviewActivity.this, SlideshowPreviewActivity.getMediaPlayer(
                            SlideshowPreviewActivity.this).getCurrentPosition());
            timeText.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) getPlaybackPositionAsDouble(SlideshowPreviewActivity.this)),
                    TimeUnit.MILLISECONDS.toSeconds((long) getPlaybackPositionAsDouble(SlideshowPreviewActivity.this)) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) getPlaybackPositionAsDouble(
                                    SlideshowPreviewActivity.this)))));
        }
    }

    /**
     * Runs ffmpeg as a child process, adding the selected track as a second input when there is
     * one. The images are read as the numbered sequence image_%d.jpg from the temp Images folder
     * at MediaUtils.frameRate, and the output is written at 2 frames per second in yuv420p.
     */
    class VideoEncodeTask extends AsyncTask<Void, Void, Void> {
        /**
         * True only when ffmpeg exits with 0; it stays false when starting or waiting throws.
         */
        boolean encoded;

        @Override public Void doInBackground(Void... v) {

            String imageInput;
            String frameRate = MediaUtils.frameRate;
            String audioInput;
            float time = MediaUtils.totalDuration;
            String output = outputPath;

            if (MediaUtils.selectedAudioPath != null) {
                imageInput = CommandLog.buildOutputPath(new StringBuilder(), MediaUtils.storagePath,
                        "/VEditor/temp/Images/image_%d.jpg");
                audioInput = MediaUtils.selectedAudioPath;

                try {
                    // -shortest ends the video at the shorter of the image sequence and the track.
                    Process process = new ProcessBuilder("/data/data/com.android.videoediting.cropper/ffmpeg",
                            "-framerate", frameRate, "-i", imageInput, "-i", audioInput, "-pix_fmt", "yuv420p",
                            "-r", "2", "-shortest", "-strict", "-2", output).redirectErrorStream(true).start();
                    // The merged output and error stream is read to its end before waitFor, so
                    // ffmpeg does not stall on a full pipe.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    Log.v("", "***Starting FFMPEG***");

                    for (String line = ""; (line = bufferedReader.readLine()) != null; ) {
                        Log.w("", "***" + line + "***");
                    }
                    Log.w("Stop", "After While");
                    encoded = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    Log.v("", "Catch memory");
                    e.printStackTrace();
                }
            } else {
                imageInput = CommandLog.buildOutputPath(new StringBuilder(), MediaUtils.storagePath,
                        "/VEditor/temp/Images/image_%d.jpg");
                try {
                    Process process = new ProcessBuilder("/data/data/com.android.videoediting.cropper/ffmpeg",
                            "-framerate", frameRate, "-i", imageInput, "-pix_fmt", "yuv420p", "-r", "2", output)
                            .redirectErrorStream(true).start();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    Log.v("", "***Starting FFMPEG***");
                    String line = "";

                    while ((line = bufferedReader.readLine()) != null) {
                        Log.w("", "***" + line + "***");
                    }
                    Log.w("Stop", "After While");
                    encoded = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    Log.v("", "Catch memory");
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after the background work. When ffmpeg made the video it opens
         * MainActivity, clears the audio choice, deletes temp files, closes the progress dialog and
         * finishes; otherwise it closes the dialog and says so, and the preview stays for another
         * try.
         */
        @Override public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!encoded) {
                // A part-written output is no video, and the next try writes to the same path.
                new File(outputPath).delete();
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
                return;
            }

            loadInterstitialAd();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

            MediaUtils.selectedAudioPath = null;
            File temp = new File(CommandLog.buildOutputPath(new StringBuilder(), MediaUtils.storagePath, "/VEditor/temp/"));
            MediaUtils.deleteRecursive(temp);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
        }

        /**
         * Runs on the main thread before doInBackground; onPostExecute dismisses this dialog on
         * both outcomes.
         */
        @Override public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SlideshowPreviewActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_create_your_amazing_video));
            progressDialog.show();
        }
    }

    /**
     * Calls seekToProgress on every touch event and returns false, so the seek bar still handles
     * the touch itself.
     */
    class SeekTouchListener implements View.OnTouchListener {

        @Override public boolean onTouch(View v, MotionEvent event) {
            SlideshowPreviewActivity.seekToProgress(SlideshowPreviewActivity.this, v);
            return false;
        }
    }
}
