/*
 * Lets the user pick an audio track, preview it, choose a sub-range of it, and then put that range
 * onto the trimmed video with FFmpeg, saving the result as a new MP4. The pick arrives through an
 * ACTION_PICK result, and that result's uri is resolved to a file path. setupAudioPlayer then
 * builds a MediaPlayer, a range bar and a progress loop that runs once a second on handler. Trim
 * and audio ranges live in static MediaUtils fields, which the done button reads when it builds
 * the command. AudioMixTask builds the FFmpeg arguments, and FfmpegTaskListener ends the flow by
 * opening MainActivity or by reporting failure.
 */
package com.welvinex.tikotiko.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import androidx.appcompat.app.AppCompatActivity;
import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.android.videoediting.ffmpeg.FfmpegCallback;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import org.florescu.android.rangeseekbar.RangeSeekBar;
import com.android.videoediting.videoplayer.MediaUtils;
import com.google.android.gms.ads.AdView;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mp3AddActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout audioPlayPart;
    /**
     * Created empty so null checks pass before any pick. setupAudioPlayer releases it and replaces
     * it with one from MediaPlayer.create, which may be null.
     */
    public MediaPlayer player = new MediaPlayer();
    public ImageButton playButton;
    public String videoPath;
    public String outputPath;
    public String audioPath;
    public Button addAudioButton;
    public SeekBar seekBar;
    public TextView timeSetText;
    public TextView audioPathText;
    public ImageButton removeAudioButton;
    public ImageView doneButton;
    public LinearLayout seekbarLayout;
    /**
     * Request code that onActivityResult matches to recognise the audio pick.
     */
    private static final int PICK_AUDIO_CODE = 1;
    public TextView rangeStartText;
    public LinearLayout rangeSeekbarLayout;
    /**
     * Counted by ToggleRemainingListener; odd counts switch the time label to remaining time.
     */
    public int timeClickCount = 0;
    public boolean showRemaining;
    public String rangeText;
    /**
     * Track length in whole seconds, also the upper bound of the range bar.
     */
    public float audioDuration;
    public TextView rangeEndText;
    public float rangeMin = 0;
    public MediaUtils timeFormatter;
    public final Handler handler = new Handler();
    /**
     * Last playback position in milliseconds, refreshed on each tick by ProgressUpdater.
     */
    public long currentPosition = 0;
    public K4LVideoTrimmer videoTrimmer;
    /**
     * Read from EditorActivity's static field when this activity object is built. It is the
     * full-video length used when no trim was chosen.
     */
    public float maxDuration = EditorActivity.videoDuration;
    public Uri videoUri;
    public SharedPreferences prefs;
    public String premiumStatus;
    /**
     * Built once and reused for the banner and for every interstitial request.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();
    public InterstitialAd interstitialAd;
    public AdView adView;
    public ProgressDialog progressDialog;
    public FfmpegRunner ffmpegRunner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_add);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored default is an empty string, so interstitials load only when this preference
        // holds exactly "free".
        premiumStatus = prefs.getString("AppPremiumAddremove", "");
        // The editor passes the video path under "videofilename"; onBackPressed sends it back
        // under the same key.
        videoPath = getIntent().getStringExtra("videofilename");
        videoUri = Uri.parse(videoPath);
        initViews();
        setupBackButton();
        ffmpegRunner = FfmpegRunner.getInstance(this);
        try {
            // Initialisation can fail in two ways: an FfmpegInitException thrown here or an
            // onFailure callback on FfmpegInitListener. Both show the dialog that closes this
            // screen.
            ffmpegRunner.loadBinary(new FfmpegInitListener());
        } catch (FfmpegInitException e) {
            showUnsupportedDialog();
        }
    }

    public void initViews() {
        audioPlayPart = (LinearLayout) findViewById(R.id.llAudioPlayPart);
        seekbarLayout = (LinearLayout) findViewById(R.id.llrangeSeekbar);
        addAudioButton = (Button) findViewById(R.id.btnAddAudioPlayer);
        timeSetText = (TextView) findViewById(R.id.txtTimeSet);
        playButton = (ImageButton) findViewById(R.id.btnAudioPlay);
        audioPathText = (TextView) findViewById(R.id.txtAudioPath);
        removeAudioButton = (ImageButton) findViewById(R.id.btnRemoveAudio);
        seekBar = (SeekBar) findViewById(R.id.seekAudioBar);
        rangeStartText = (TextView) findViewById(R.id.txtRangeStart);
        rangeEndText = (TextView) findViewById(R.id.txtRangeEnd);
        doneButton = (ImageView) findViewById(R.id.btnDone);
        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        // The trimmer gets the video's length and uri so its timeline covers the clip.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(maxDuration);
            videoTrimmer.setVideoURI(videoUri);
            videoTrimmer.setVideoInformationVisibility(true);
        }
        // Both buttons share onClick, which dispatches on the view id.
        doneButton.setOnClickListener(this);
        addAudioButton.setOnClickListener(this);
    }

    /**
     * Resolves a picked audio uri to a file path through the MediaStore DATA column. Returns null
     * when no row matches and no file exists at uri.getPath(). When the file exists but has no
     * row, a row is inserted and the file's path is returned.
     */
    public String getAudioPathFromUri(Context context, Uri uri) {
        String result = null;

        Cursor cursor = null;
        try {
            String path = uri.toString();
            String[] proj = {MediaStore.Audio.Media.DATA};
            CursorLoader loader = new CursorLoader(getApplicationContext(), uri, proj,
                    null, null, null);
            cursor = loader.loadInBackground();
            // If there is no cursor or no row, the uri's path component is treated as a file on
            // disk instead.
            if (cursor == null || !cursor.moveToFirst()) {
                File audioFile = new File(uri.getPath());
                if (audioFile.exists()) {
                    result = audioFile.getAbsolutePath();
                    // No media store row for this uri: insert one for the file
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA, path);
                    Uri audioUri =
                        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    // The finally block still runs here, so the cursor is closed and its return
                    // supplies the same result.
                    return result;
                }
                if (cursor != null)
                    cursor.close();
                return null;
            } else {
                // A matching row exists, and its DATA column holds the file path.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
        } catch (NullPointerException exception) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
            // Returning from finally discards any other exception raised in the try, so callers
            // get null instead of a crash when resolution fails.
            return result;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current audio untouched.
        if (requestCode == PICK_AUDIO_CODE && resultCode == RESULT_OK) {
            // audioPath is null when resolution fails; the done button then refuses to mix until a
            // track resolves.
            audioPath = getAudioPathFromUri(getApplicationContext(), data.getData());
            setupAudioPlayer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Pausing first keeps the track from playing on after this screen is left.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // Tells EditorActivity to reload its video when it opens again.
        EditorActivity.needsVideoLoad = true;
        // For free users this requests an interstitial, which InterstitialShowListener shows once
        // it has loaded.
        loadInterstitialAd();
        Intent intent = new Intent(Mp3AddActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", videoPath);
        Mp3AddActivity.this.startActivity(intent);
        Mp3AddActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddAudioPlayer) {
            try {
                // ACTION_PICK on the external audio collection lets the user choose a track; the
                // result comes back in onActivityResult under PICK_AUDIO_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_AUDIO_CODE);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong,
                        Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.btnDone) {
            try {
                // The preview is paused before mixing; the empty catch tolerates a null player.
                if (player.isPlaying())
                    player.pause();
            } catch (NullPointerException e) {

            }
            // The pattern gives names of the form VidAddMp3_HH-mm-ss_dd-MM-yyyy.mp4, which differ
            // from second to second.
            String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
            outputPath = MediaUtils.storagePath + "/VEditor/Videos/" + "VidAddMp3_" + timeStamp + ".mp4";
            // Both trim fields at zero mean no trim was chosen, so the whole video is used. For
            // example, maxDuration 30.0 gives start 0 and duration 30.0.
            if (MediaUtils.trimStart == 0 && MediaUtils.trimEnd == 0) {
                MediaUtils.trimStart = 0;
                MediaUtils.trimDuration = MediaUtils.trimEnd = maxDuration;
            }
            // In the same way, if no audio range was chosen the whole track is used from second 0.
            if (MediaUtils.audioStart == 0 && MediaUtils.audioLength == 0) {
                MediaUtils.audioStart = 0;
                MediaUtils.audioLength = audioDuration;
            }
            // Mixing needs a resolved track; without one the user is asked to select a track.
            if (audioPath != null) {
                new AudioMixTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), R.string.toast_first_select_audio,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh banner is made on each resume. Clearing the layout first keeps earlier banners
        // from stacking up.
        adView = new AdView(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
        layout.removeAllViews();
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));
        adView.setAdSize(AdSize.BANNER);
        // The banner becomes visible only once an ad has loaded.
        adView.setAdListener(new AdVisibilityListener());
        adView.loadAd(adRequest);
        layout.addView(adView);
    }

    public void loadInterstitialAd() {
        if (premiumStatus.equals("free")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitialAd.loadAd(adRequest);
            // The listener shows the ad as soon as it loads, so this call both loads and displays
            // it.
            interstitialAd.setAdListener(new InterstitialShowListener());
        }
    }

    public void showInterstitialAd() {
        // Only reached from InterstitialShowListener, which is attached only after interstitialAd
        // was created.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.imgicon);
        backButton.setOnClickListener(new BackClickListener());
    }

    /**
     * Routes the back icon through onBackPressed, so both ways out return to the editor in the
     * same way.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            Mp3AddActivity.this.onBackPressed();
        }
    }

    public void setupAudioPlayer() {
        // Swaps the add button for the player controls and the range area.
        addAudioButton.setVisibility(View.GONE);
        audioPlayPart.setVisibility(View.VISIBLE);
        seekbarLayout.setVisibility(View.VISIBLE);
        try {
            if (audioPath != null) {
                if (player != null) {
                    // The previous track's player is freed before a new one is made.
                    player.release();
                }
                // MediaPlayer.create returns null when the file can't be opened. The later calls
                // then throw NullPointerException, which is caught below and shown as a toast.
                player = MediaPlayer.create(getApplicationContext(), Uri.parse(audioPath));
                // The file name is the text after the last slash.
                String audioPathName = audioPath.substring(audioPath.toString().lastIndexOf("/") + 1);
                // Names longer than 20 characters are cut. For example, a_very_long_song_title.mp3
                // (26 characters) shows as a_very_long_song_tit...mp3.
                if (audioPathName.length() > 20) {
                    audioPathText.setText((audioPathName.substring(0, 20)) + "...mp3");
                } else if (audioPathName.length() > 0 && audioPathName.length() <= 30) {
                    audioPathText.setText(audioPathName);
                } else {
                    audioPathText.setText("");
                }
                // Integer division truncates to whole seconds before the value is stored as a
                // float. For example, 185,400 ms gives 185.0.
                audioDuration = player.getDuration() / 1000;
                rangeEndText.setText(MediaUtils.formatDuration((long) (audioDuration * 1000)));
            }
        } catch (StringIndexOutOfBoundsException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong,
                    Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong,
                    Toast.LENGTH_LONG).show();
        }
        // Each call adds a new range bar spanning 0 to the track length in seconds.
        // RemoveAudioListener clears this layout so bars don't pile up across picks.
        RangeSeekBar<Float> rangeSeekBar = new RangeSeekBar<>(this);
        rangeSeekBar.setRangeValues(rangeMin, audioDuration);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener());
        rangeSeekbarLayout = (LinearLayout) findViewById(R.id.layoutRangeSeekbar);
        rangeSeekbarLayout.addView(rangeSeekBar);
        try {
            // The progress bar works in milliseconds, unlike the range bar, which works in
            // seconds.
            seekBar.setMax((int) player.getDuration());
            int duration = (int) player.getDuration();
            currentPosition = player.getCurrentPosition();
            // Playback starts right away, so the button shows pause and the next press pauses.
            player.start();

            playButton.setBackgroundResource(R.drawable.pause);
            // Starts the display loop, which refreshes once a second.
            updateSeekProgress();
            seekBar.setOnTouchListener(new SeekTouchListener());
            playButton.setOnClickListener(new PlayPauseListener());
            removeAudioButton.setOnClickListener(new RemoveAudioListener());
            timeSetText.setOnClickListener(new ToggleRemainingListener());
        } catch (NumberFormatException e) {

        } catch (NullPointerException exception) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs once per tick: it sets the bar to the current position and, while playing, re-posts a
     * ProgressUpdater that calls this method again. When playback has stopped, the loop ends and
     * the bar resets to 0.
     */
    public void updateSeekProgress() {
        try {
            seekBar.setProgress((int) player.getCurrentPosition());
            if (player.isPlaying()) {
                handler.postDelayed(new ProgressUpdater(), 1000);
            } else {
                player.pause();
                seekBar.setProgress(0);
            }
        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), R.string.error_something_goes_wrong,
                    Toast.LENGTH_LONG).show();
        }
    }

    class SeekTouchListener implements View.OnTouchListener {
        SeekTouchListener() {

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Mp3AddActivity.this.setCurrentPositionSeek(view);
            // Returning false leaves the touch to the SeekBar itself, so the thumb still moves.
            return false;
        }
    }

    /**
     * Seeks only during playback; while paused the bar can move but the player's position stays
     * put.
     */
    public void setCurrentPositionSeek(View viewSeek) {
        if (this.player != null && this.player.isPlaying()) {
            this.player.seekTo(((SeekBar) viewSeek).getProgress());
        }
    }

    /**
     * One tick of the display loop. updateSeekProgress schedules the next tick first, and then the
     * position and the time label are refreshed.
     */
    class ProgressUpdater implements Runnable {
        ProgressUpdater() {
        }

        @Override
        public void run() {
            Mp3AddActivity.this.updateSeekProgress();
            Mp3AddActivity.this.setCurrentPosition(Mp3AddActivity.this.getPlayer().getCurrentPosition());
            // Current position minus duration is negative, for example 30,000 − 200,000 ms, so
            // formatTime gives a minus-signed remaining time.
            Mp3AddActivity.this.setRangeText(MediaUtils.formatTime(
                    Mp3AddActivity.this.getPlayer().getCurrentPosition() - Mp3AddActivity.this.getPlayer().getDuration()));
            // All minus signs are stripped and one is put back in front, so the label always has a
            // single "-" prefix.
            String rangeTextNegative = Mp3AddActivity.this.getRangeText().replaceAll("-", "");
            if (Mp3AddActivity.this.showRemaining) {
                Mp3AddActivity.this.getTimeSetText().setText("-" + rangeTextNegative);
            } else {
                Mp3AddActivity.this.getTimeSetText().setText(MediaUtils.formatDuration(Mp3AddActivity.this.getPlaybackPosition()));
            }
            // Once playback ends, the button returns to the play icon.
            if (!Mp3AddActivity.this.getPlayer().isPlaying()) {
                Mp3AddActivity.this.playButton.setBackgroundResource(R.drawable.playbtn);
            }
        }
    }

    public class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Float> {
        RangeChangeListener() {

        }

        /**
         * Values are in seconds. For example, min 10.5 and max 40.0 give audioStart 10.5 and
         * audioLength 29.5, which become the -ss and -t of the audio input.
         */
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue) {
            float minRange = minValue.floatValue();
            float maxRange = maxValue.floatValue();
            MediaUtils.audioStart = minRange;
            MediaUtils.audioLength = maxRange - minRange;
            Mp3AddActivity.this.getRangeStartText().setText(
                    MediaUtils.formatDuration((long) (minRange * 1000)));
            Mp3AddActivity.this.getRangeEndText().setText(
                    MediaUtils.formatDuration((long) (maxRange * 1000)));
        }
    }

    class RemoveAudioListener implements View.OnClickListener {
        RemoveAudioListener() {

        }

        @Override
        public void onClick(View view) {
            if (Mp3AddActivity.this.getPlayer() != null && Mp3AddActivity.this.getPlayer().isPlaying()) {
                Mp3AddActivity.this.getPlayer().pause();
            }
            // A null audioPath makes the done button ask for a pick first. The range stored in
            // MediaUtils is cleared too, so the next track is used whole until a range is set.
            Mp3AddActivity.this.setAudioPath(null);
            MediaUtils.audioStart = MediaUtils.audioLength = 0;
            Mp3AddActivity.this.rangeSeekbarLayout.removeAllViews();
            Mp3AddActivity.this.audioPlayPart.setVisibility(View.GONE);
            Mp3AddActivity.this.seekbarLayout.setVisibility(View.GONE);
            Mp3AddActivity.this.addAudioButton.setVisibility(View.VISIBLE);
        }
    }

    class ToggleRemainingListener implements View.OnClickListener {
        ToggleRemainingListener() {

        }

        public void onClick(View view) {
            Mp3AddActivity.this.timeClickCount++;
            // Odd click counts show remaining time and even counts show elapsed time; the label
            // changes on the next tick.
            if (Mp3AddActivity.this.timeClickCount % 2 != 0) {
                Mp3AddActivity.this.showRemaining = true;
            } else {
                Mp3AddActivity.this.showRemaining = false;
            }
        }
    }

    class PlayPauseListener implements View.OnClickListener {
        PlayPauseListener() {

        }

        public void onClick(View view) {
            // A playing track pauses; a paused or finished one plays. No track: nothing to do.
            if (Mp3AddActivity.this.getPlayer() == null) {
                return;
            }
            if (Mp3AddActivity.this.getPlayer().isPlaying()) {
                Mp3AddActivity.this.getPlayer().pause();
                // Pausing ends the loop on its next tick, so the bar is set here to the exact
                // pause point.
                Mp3AddActivity.this.getSeekBar().setProgress((int) Mp3AddActivity.this.getPlayer().getCurrentPosition());
                Mp3AddActivity.this.playButton.setBackgroundResource(R.drawable.playbtn);
                return;
            }
            Mp3AddActivity.this.getPlayer().start();
            // Resuming restarts the refresh loop, which ended when playback was paused.
            Mp3AddActivity.this.updateSeekProgress();
            Mp3AddActivity.this.playButton.setBackgroundResource(R.drawable.pause);
        }
    }

    /**
     * Builds the FFmpeg argument array off the UI thread and hands it to runFfmpeg. The progress
     * dialog shown beforehand is dismissed by FfmpegTaskListener, not by onPostExecute.
     */
    class AudioMixTask extends AsyncTask<String, Void, String> {
        AudioMixTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Mp3AddActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_adding_mp3));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            // For free users, an interstitial is requested while the mix runs.
            loadInterstitialAd();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The array has exactly 25 slots, filled from 0 to 24.
            String[] ffmpegCommand = new String[25];
            // -ss and -t placed before -i trim the input being read; here that is the video, from
            // trimStart for trimDuration seconds.
            ffmpegCommand[0] = "-ss";
            ffmpegCommand[1] = "" + MediaUtils.trimStart;
            ffmpegCommand[2] = "-t";
            ffmpegCommand[3] = "" + MediaUtils.trimDuration;
            ffmpegCommand[4] = "-i";
            ffmpegCommand[5] = Mp3AddActivity.this.videoPath;
            // Input 1, the audio, is trimmed in the same way to the chosen range.
            ffmpegCommand[6] = "-ss";
            ffmpegCommand[7] = "" + MediaUtils.audioStart;
            ffmpegCommand[8] = "-t";
            ffmpegCommand[9] = "" + MediaUtils.audioLength;
            ffmpegCommand[10] = "-i";
            ffmpegCommand[11] = Mp3AddActivity.this.getAudioPath();
            // The video stream is copied without re-encoding, while the audio is encoded to AAC.
            // -strict -2 allows that encoder in FFmpeg builds where it is marked experimental.
            ffmpegCommand[12] = "-c:v";
            ffmpegCommand[13] = "copy";
            ffmpegCommand[14] = "-c:a";
            ffmpegCommand[15] = "aac";
            ffmpegCommand[16] = "-strict";
            ffmpegCommand[17] = "-2";
            // The first video stream of input 0 and the first audio stream of input 1 are mapped,
            // so the video's own sound is dropped.
            ffmpegCommand[18] = "-map";
            ffmpegCommand[19] = "0:v:0";
            ffmpegCommand[20] = "-map";
            ffmpegCommand[21] = "1:a:0";
            // An output -t caps the file at the video clip's length even when the audio range is
            // longer.
            ffmpegCommand[22] = "-t";
            ffmpegCommand[23] = "" + MediaUtils.trimDuration;
            ffmpegCommand[24] = Mp3AddActivity.this.outputPath;
            Mp3AddActivity.this.runFfmpeg(ffmpegCommand);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Called from AudioMixTask's background thread.
     */
    public final void runFfmpeg(String[] ffmpegCommand) {
        try {
            ffmpegRunner.execute(ffmpegCommand, new FfmpegTaskListener(ffmpegCommand));
        } catch (final FfmpegException e) {
            // The command never started, so no callback comes: report it as a failed run.
            runOnUiThread(new Runnable() {
                public void run() {
                    // onFailure touches the dialog and shows a toast, so it is posted to the UI
                    // thread.
                    new FfmpegTaskListener(ffmpegCommand).onFailure(e.getMessage());
                }
            });
        }
    }

    /**
     * Receives FFmpeg run events for one command. Only success and failure change the screen; the
     * other events just log.
     */
    class FfmpegTaskListener extends FfmpegCallback {
        private final String[] ffmpegCommand;

        FfmpegTaskListener(String[] ffmpegCommand) {
            this.ffmpegCommand = ffmpegCommand;
        }

        @Override
        public void onStart() {
            Log.d("TAG", "Started command : ffmpeg " + ffmpegCommand);
        }

        @Override
        public void onProgress(String message) {
            Log.d("TAG", "Progress command : ffmpeg " + message);
        }

        @Override
        public void onSuccess(String message) {
            // On success the dialog closes and the app moves to MainActivity, finishing this
            // screen.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The dialog's window is gone with its screen (e.g. after a rotation).
                }
            }
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            Log.e("TAG", "Succes " + message);
        }

        @Override
        public void onFailure(String message) {
            Log.d("TAG", "Failure command : ffmpeg " + message);
            // After a failure the screen stays open, so the user can try again.
            progressDialog.dismiss();
            Toast.makeText(Mp3AddActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            Log.d("TAG", "Finished command : ffmpeg " + ffmpegCommand);
        }
    }

    /**
     * Reports a failed binary load through a callback and ends in the same dialog as an
     * FfmpegInitException.
     */
    class FfmpegInitListener extends FfmpegInitCallback {
        FfmpegInitListener() {

        }

        @Override
        public void onFailure() {
            Mp3AddActivity.this.showUnsupportedDialog();
        }
    }

    class AdVisibilityListener extends AdListener {
        AdVisibilityListener() {
        }

        @Override
        public void onAdLoaded() {
            Mp3AddActivity.this.adView.setVisibility(View.VISIBLE);
        }
    }

    class InterstitialShowListener extends AdListener {
        InterstitialShowListener() {

        }

        @Override
        public void onAdLoaded() {
            Mp3AddActivity.this.showInterstitialAd();
        }

    }

    /**
     * The dialog can't be cancelled, and its only button finishes the activity, so when FFmpeg is
     * unavailable the user's only choice is to leave.
     */
    public final void showUnsupportedDialog() {
        new AlertDialog.Builder(Mp3AddActivity.this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported").setMessage("devise not supported").setCancelable(false)
                .setPositiveButton("Cancel", new FinishOnClickListener()).create().show();
    }

    class FinishOnClickListener implements DialogInterface.OnClickListener {
        FinishOnClickListener() {

        }

        public void onClick(DialogInterface dialog, int id) {
            Mp3AddActivity.this.finish();
        }
    }

    /**
     * Private accessors used by the inner listeners.
     */
    private MediaPlayer getPlayer() {
        return player;
    }

    private SeekBar getSeekBar() {
        return seekBar;
    }

    private TextView getRangeEndText() {
        return rangeEndText;
    }

    private TextView getRangeStartText() {
        return rangeStartText;
    }

    private TextView getTimeSetText() {
        return timeSetText;
    }

    /**
     * Stores the position and returns the stored value.
     */
    private long setCurrentPosition(long position) {
        currentPosition = position;
        return currentPosition;
    }

    private long getPlaybackPosition() {
        return currentPosition;
    }

    private void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    private String getAudioPath() {
        return audioPath;
    }

    private void setRangeText(String rangeText) {
        this.rangeText = rangeText;
    }

    private String getRangeText() {
        return rangeText;
    }
}
