/*
 * Lets the user lay a text or emoji image over a video and burn it into a new MP4 with ffmpeg.
 * onCreate reads the video path and a mode from the intent, where 11 means text and 12 means
 * emoji, builds the views and loads the ffmpeg binary. While sourceBitmap is null, the add button
 * opens the matching dialog; once it is non-null, the add button toggles playback and the done
 * button can save. Saving runs SaveVideoTask: it draws overlayView into a PNG sized to the video
 * frame, runs an ffmpeg overlay command over the trimmed range, and FfmpegCallback dismisses the
 * progress dialog and reports the result. State is shared through public fields, the static
 * tempImagePath and the static trim values in MediaUtils.
 */
package com.welvinex.tikotiko.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.videoediting.videoplayer.MediaUtils;
import com.android.videoediting.listeners.FontSpinnerAdapter;
import com.android.videoediting.listeners.FontSelectedListener;
import com.android.videoediting.listeners.ClearTextClickListener;
import com.android.videoediting.listeners.ApplyTextClickListener;
import com.android.videoediting.listeners.ApplyTextBitmapClickListener;
import com.android.videoediting.listeners.ImageItemClickListener;
import com.android.videoediting.listeners.BackPressClickListener;
import com.android.videoediting.listeners.MainCompletionCallback;
import com.android.videoediting.listeners.MainShowViewCallback;
import com.android.videoediting.gallery.ImageResources;
import androidx.appcompat.app.AppCompatActivity;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.android.videoediting.util.CommandLog;
import com.android.videoediting.views.DraggableImageView;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.google.android.gms.ads.AdView;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Serves as the click listener for both addButton and doneButton, and tells them apart by view id
 * in onClick.
 */
public class TouchDragActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView doneButton;
    public Button addButton;
    /**
     * Comes from the "position" extra, which defaults to 0. With any value other than 11 or 12,
     * the titles keep their layout text, the add button does nothing until an overlay exists, and
     * outputPath is not assigned.
     */
    public int mode;
    public String videoPath;
    public Uri videoUri;  //URI of our video
    public ProgressDialog progressDialog;
    public FfmpegRunner ffmpegRunner;
    public RelativeLayout surfaceLayout;
    public String outputTimestamp;
    public String outputPath;
    /**
     * Static, so the path written by saveTempImage in onPreExecute is still there when
     * doInBackground builds the ffmpeg command on the worker thread.
     */
    public static String tempImagePath;
    public View overlayView;
    public Dialog dialog;
    /**
     * Its null check is the switch for the two buttons: null means no overlay yet, so add opens a
     * dialog and done only shows a toast.
     */
    public Bitmap sourceBitmap;
    public TextView textPreview;
    public TextView titleText;
    /**
     * Read once, when the activity object is constructed. It bounds the trimmer and becomes the
     * full trim length when no range was picked.
     */
    public float maxDuration = EditorActivity.videoDuration;
    public K4LVideoTrimmer videoTrimmer;
    public AdView bannerAd;
    public ImageResources smileyAdapter;
    public String premiumStatus;
    public SharedPreferences prefs;

    /**
     * A single request object, reused for the banner in onResume and for the interstitial.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();
    public InterstitialAd interstitialAd;
    public RelativeLayout adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_make);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key gives "", which is not "free", so loadInterstitialAd then creates no
        // interstitial.
        premiumStatus = prefs.getString("AppPremiumAddremove", "");

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videofilename");
        mode = intent.getIntExtra("position", 0);

        videoUri = Uri.parse(videoPath); //get video URI from input

        // Must run after mode is read, because initViews picks the title and button text from
        // mode.
        initViews();
        setupIconClick();
        smileyAdapter = new ImageResources(this.getApplicationContext());
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        ffmpegRunner = FfmpegRunner.getInstance(this);

        // Failure can arrive either as a thrown FfmpegInitException or through the callback's
        // onFailure. Both routes show the same dialog, which ends the activity.
        try {
            ffmpegRunner.loadBinary(new DeviceUnsupportedCallback());
        } catch (FfmpegInitException e) {
            showUnsupportedDialog();
        }

    }

    /**
     * Renders v at its current laid-out size into an ARGB_8888 bitmap, drawing the background
     * first if one exists. A transparent background keeps the alpha channel, so only the overlay's
     * own pixels later cover the video. A zero width or height makes createBitmap throw
     * IllegalArgumentException, and a null view throws NullPointerException; onPreExecute catches
     * both.
     */
    public static Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = v.getBackground();

        if (drawable != null)
            drawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);

        v.draw(canvas);

        return bitmap;
    }

    class DeviceUnsupportedCallback extends FfmpegInitCallback {
        @Override
        public void onFailure() {
            showUnsupportedDialog();
        }

    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so the user
     * cannot continue without ffmpeg.
     */
    public final void showUnsupportedDialog() {

        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new FinishOnClickListener())
                .create()
                .show();
    }

    class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            TouchDragActivity.this.finish();
        }
    }

    /**
     * Always writes to the same temp.png under external storage in /VEditor/temp/, deleting any
     * earlier file first, so each save replaces the last. tempImagePath is set only after the
     * output stream opens. Exceptions are printed and not rethrown.
     */
    public static void saveTempImage(Bitmap bitmap) {
        final File dir = new File(Environment.getExternalStorageDirectory()
                .toString() + "/VEditor/temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        final File outfile = new File(dir,
                String.format("%s", "temp.png"));
        if (outfile.exists()) {
            outfile.delete();
        }

        try {
            out = new FileOutputStream(outfile);
            tempImagePath = outfile + "";
            // For PNG, Android treats the quality argument only as a hint and ignores it, because
            // PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the bitmap in a DraggableImageView and adds it to the video surface layout. Each call
     * adds a new view and repoints overlayView at it, so only the newest overlay is captured when
     * saving.
     */
    public void showCapturedBitmap(Bitmap bitmap) {
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface_view);
        overlayView = new DraggableImageView(this, bitmap);
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        surfaceLayout.addView(overlayView);
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.title_text_watermark);
        addButton = (Button) findViewById(R.id.btnadd);
        doneButton = (ImageView) findViewById(R.id.btnDone);

        // 11: text watermark, 12: emoji watermark
        if (mode == 11) {
            titleText.setText(R.string.title_text_watermark);
            addButton.setText(R.string.btn_add_text);
        } else if (mode == 12) {
            titleText.setText(R.string.title_emoji_watermark);
            addButton.setText(R.string.btn_add_emoji);

        }

        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // The play/pause branch in onClick uses videoTrimmer without a check, so this guard only
        // covers setup.
        if (videoTrimmer != null) {
            //set the maximum duration of the video
            videoTrimmer.setMaxDuration(maxDuration);
            videoTrimmer.setVideoURI(videoUri); //setting the video uri
            videoTrimmer.setVideoInformationVisibility(true); //show the video information
        }


    }

    @Override
    public void onBackPressed() {
        // Sets the flag before EditorActivity starts, and passes the same path back, so the editor
        // reloads the video this screen was opened with.
        EditorActivity.needsVideoLoad = true;
        Intent intent = new Intent(TouchDragActivity.this, EditorActivity.class);
        intent.putExtra("videofilename", videoPath);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Once an overlay exists, this button stops opening dialogs. It then calls
        // videoTrimmer.onClickVideoPlayPause(), and its label follows whether
        // K4LVideoTrimmer.videoView is playing after that call.
        if (v.getId() == R.id.btnadd) {
            if (sourceBitmap != null) {
                videoTrimmer.onClickVideoPlayPause();
                if (K4LVideoTrimmer.videoView.isPlaying()) {
                    addButton.setText(R.string.btn_pause);
                } else {
                    addButton.setText(R.string.btn_play);
                }
            } else if (mode == 11) {
                showTextDialog();
            } else if (mode == 12) {
                showEmojiDialog();
            }
        } else if (v.getId() == R.id.btnDone) {
            if (sourceBitmap != null) {


                // Hyphens and an underscore separate hour, minute, second, day, month and year, so
                // the file name contains no colon or slash.
                SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");

                outputTimestamp = format.format(new Date());
                // no range selected: use the whole video
                if(MediaUtils.trimStart==0f && MediaUtils.trimEnd==0f){
					MediaUtils.trimStart = 0;
					MediaUtils.trimDuration = MediaUtils.trimEnd=  maxDuration;
				}

                // Mode 11 names the file VidWatermark_<timestamp>.mp4 and mode 12 names it
                // VidEmoji_<timestamp>.mp4, both under MediaUtils.storagePath in /VEditor/Videos/.
                if (mode == 11) {
                    outputPath = MediaUtils.storagePath + "/VEditor/Videos/"+"VidWatermark_" + outputTimestamp + ".mp4";

                } else if (mode == 12) {
                    outputPath = MediaUtils.storagePath + "/VEditor/Videos/"+ "VidEmoji_" + outputTimestamp + ".mp4";

                }

                new SaveVideoTask().execute();
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.toast_first_add_emoji, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread and prepares the overlay PNG there, because it has to
     * draw a live view. doInBackground only builds the command and hands it to ffmpegRunner, and
     * results arrive through FfmpegCallback.
     */
    class SaveVideoTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // FfmpegCallback's onFailure and onSuccess both dismiss this dialog, so it has to
            // exist before any callback can fire.
            progressDialog = new ProgressDialog(TouchDragActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_create_video));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.show();
            try {
                // Scales the captured overlay to the size of a frame from the source video, so the
                // PNG covers the whole frame from the top-left corner where ffmpeg's overlay
                // filter places it by default. For example, a 1080x600 view over a 1280x720 video
                // becomes a 1280x720 PNG, stretched unevenly when the aspect ratios differ.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                Bitmap frame = retriever.getFrameAtTime();
                Bitmap bitmap = captureView(overlayView);
                bitmap = Bitmap.createScaledBitmap(bitmap, frame.getWidth(), frame.getHeight(), false);
                saveTempImage(bitmap);
            } catch (IllegalArgumentException | NullPointerException ex) {
                // No overlay to burn in: the save fails here, before ffmpeg runs.
                cancel(false);
                // A callback built with null args only dismisses the dialog, logs and shows the
                // failure toast; its start and finish logs would print "null".
                new FfmpegCallback(null).onFailure(ex.toString());
            }

            // Runs whether or not the capture succeeded.
            loadInterstitialAd();
        }

        @Override
        public String doInBackground(String... params) {

            // Because -ss and -t come before the first -i, they apply to the video input only. For
            // example, start 2.5 and duration 10.0 decode seconds 2.5 to 12.5. The PNG is the
            // second input, drawn over it by the overlay filter, and the result is encoded with
            // libx264 in yuv420p at the fastest preset.
            String[] complexCommand = new String[17];
            complexCommand[0] = "-ss";
            // String concatenation with a float gives text such as "2.5" or "10.0", which ffmpeg
            // reads as seconds.
            complexCommand[1] = "" + MediaUtils.trimStart;
            complexCommand[2] = "-t";
            complexCommand[3] = "" + MediaUtils.trimDuration;
            complexCommand[4] = "-i";
            complexCommand[5] = videoPath;
            complexCommand[6] = "-i";
            complexCommand[7] = tempImagePath;
            complexCommand[8] = "-filter_complex";
            complexCommand[9] = "'overlay'";
            complexCommand[10] = "-pix_fmt";
            complexCommand[11] = "yuv420p";
            complexCommand[12] = "-c:v";
            complexCommand[13] = "libx264";
            complexCommand[14] = "-preset";
            complexCommand[15] = "ultrafast";
            complexCommand[16] = outputPath;

            runFfmpeg(complexCommand);

            return null;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // the progress dialog is dismissed by the ffmpeg callback
        }
    }

    /**
     * Called from doInBackground's worker thread. When execute throws, no callback will ever come,
     * so the failure is posted to the UI thread, because onFailure touches the dialog and shows a
     * Toast.
     */
    public final void runFfmpeg(String[] command) {
        try {
            ffmpegRunner.execute(command, new FfmpegCallback(command));
        } catch (final FfmpegException e) {
            // the command is not started, so no callback comes: report it as a failed run
            runOnUiThread(new Runnable() {
                public void run() {
                    new FfmpegCallback(command).onFailure(e.getMessage());
                }
            });
        }
    }

    /**
     * commandArgs is used only in the start and finish log lines.
     */
    class FfmpegCallback extends com.android.videoediting.ffmpeg.FfmpegCallback {

        public final String[] commandArgs;

        public FfmpegCallback(String[] args) {
            commandArgs = args;

        }

        @Override
        public void onFailure(String message) {
            CommandLog.logMessage("Failure command : ffmpeg ", message, "TAG");

            progressDialog.dismiss();
            Toast.makeText(TouchDragActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String message) {
            CommandLog.logMessage("Succes ", message, "TAG");
            progressDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFinish() {
            Log.d("TAG", "Finished command : ffmpeg " + Arrays.toString(commandArgs));
        }

        @Override
        public void onProgress(String message) {
            CommandLog.logMessage("Progress command : ffmpeg ", message, "TAG");
        }

        @Override
        public void onStart() {
            Log.d("TAG", "Started command : ffmpeg " + Arrays.toString(commandArgs));
        }
    }

    /**
     * Builds a fresh banner on each resume. Clearing adLayout first stops repeated resumes from
     * stacking banners.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerAd = new AdView(this);
        adLayout = (RelativeLayout)findViewById(R.id.adlayout_1);
        adLayout.removeAllViews();
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner_id_bottom));

        bannerAd.setAdListener(new MainShowViewCallback(this));
        bannerAd.loadAd(adRequest);
        adLayout.addView(bannerAd);
    }

    /**
     * Creates and loads the interstitial only when premiumStatus is exactly "free"; otherwise
     * interstitialAd stays as it was.
     */
    public void loadInterstitialAd() {

        if (premiumStatus.equals("free")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new MainCompletionCallback(this));
        }
    }

    public void showInterstitial() {
        // Shows the ad only if it has finished loading; otherwise nothing happens and no retry is
        // made.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        }
    }

    public void setupIconClick() {
        ImageView btnToEdit = (ImageView) findViewById(R.id.imgicon);
        btnToEdit.setOnClickListener(new BackPressClickListener(this));
    }

    /**
     * Returns true for every key, so every key is consumed. Only Back has an effect, and it
     * dismisses the dialog that the non-cancelable setting would otherwise keep open.
     */
    class TextDialogKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                TouchDragActivity.this.dialog.dismiss();
            }
            return true;
        }

    }

    class EmojiDialogKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                TouchDragActivity.this.dialog.dismiss();
            }
            return true;
        }

    }

    /**
     * Height follows the orientation. On a 1080x1920 portrait screen the dialog is 1070 by 1280
     * px; on a 1920x1080 landscape screen it is 1910 by 914 px, from 1920 / 2.1 truncated.
     */
    public void showTextDialog() {

        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        double dialogHeight;
        if (displayWidth > displayHeight) {
            dialogHeight = displayWidth / 2.1;
        } else {
            dialogHeight = displayHeight / 1.5;
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout(displayWidth - 10, (int) dialogHeight);
        textPreview = (TextView) dialog.findViewById(R.id.txtTextView);
        textPreview.setBackgroundColor(Color.TRANSPARENT);
        ImageButton imgbtnSelect = (ImageButton) dialog
                .findViewById(R.id.imgbtnSelect);
        EditText edtAddText = (EditText) dialog.findViewById(R.id.edtAddText);
        Button btnAddText = (Button) dialog.findViewById(R.id.btnAddText);
        Button btnokDone = (Button) dialog.findViewById(R.id.btnokDone);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnerFont);
        // The first entry is a prompt. The seven type labels after it line up with font1 to font7,
        // which go in the same order to the spinner adapter and the selection listener.
        String[] items = new String[]{getResources().getString(R.string.lbl_select_font_type), getResources().getString(R.string.lbl_type_1), getResources().getString(R.string.lbl_type_2), getResources().getString(R.string.lbl_type_3), getResources().getString(R.string.lbl_type_4),
                getResources().getString(R.string.lbl_type_5), getResources().getString(R.string.lbl_type_6), getResources().getString(R.string.lbl_type_7)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/anthro.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/gbshinto.otf");
        Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/hiruko.ttf");
        Typeface font4 = Typeface.createFromAsset(getAssets(), "fonts/kosova.ttf");
        Typeface font5 = Typeface.createFromAsset(getAssets(), "fonts/prida.otf");
        Typeface font6 = Typeface.createFromAsset(getAssets(), "fonts/questrial.ttf");
        Typeface font7 = Typeface.createFromAsset(getAssets(), "fonts/whatrg.ttf");
        FontSpinnerAdapter fontSpinnerAdapter = new FontSpinnerAdapter(this, this, R.layout.layout_spinne_rtext, items, font1, font2, font3, font4, font5, font6, font7);
        spinner.setAdapter(fontSpinnerAdapter);
        spinner.setOnItemSelectedListener(new FontSelectedListener(this, font1, font2, font3, font4, font5, font6, font7));
        edtAddText.setOnClickListener(new ClearTextClickListener(this, edtAddText));
        btnAddText.setOnClickListener(new ApplyTextClickListener(this, edtAddText));
        imgbtnSelect
                .setOnClickListener(new ColorPickerButtonListener());

        btnokDone.setOnClickListener(new ApplyTextBitmapClickListener(this, edtAddText));

        dialog.show();
        // The key listener is attached after show; the dialog is the one stored in the dialog
        // field that TextDialogKeyListener dismisses.
        dialog.setOnKeyListener(new TextDialogKeyListener());

    }

    class ColorPickerButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showColorPicker();
        }

    }

    public void showEmojiDialog() {

        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        double dialogHeight;
        if (displayWidth > displayHeight) {
            dialogHeight = displayWidth / 2.1;
        } else {
            dialogHeight = displayHeight / 1.5;
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_smiley);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The fill-parent size is replaced two lines later by the same width and height formula as
        // the text dialog. Clearing FLAG_DIM_BEHIND leaves the video visible at full brightness
        // behind it.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(displayWidth - 10, (int) dialogHeight);
        GridView gridSmiley = (GridView) dialog.findViewById(R.id.gridSmiley);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // one column per 100dp of screen width
        int numberOfColumns = (int) (screenWidth / (displaymetrics.density * 100.0F));
        gridSmiley
                .setNumColumns(numberOfColumns > 5 ? 4 : numberOfColumns);
        gridSmiley.setAdapter(smileyAdapter);

        dialog.show();
        dialog.setOnKeyListener(new EmojiDialogKeyListener());
        gridSmiley.setOnItemClickListener(new ImageItemClickListener(this));

    }

    public void showColorPicker() {
        // Opens the picker at red, with the alpha slider enabled by the true argument. It is
        // reached only from the text dialog's color button, so textPreview is already set when
        // onOk runs.
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(TouchDragActivity.this, Color.RED, true, new ColorPickerCallback());
        colorPicker.show();
    }

    public class ColorPickerCallback implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
            // no action needed
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            // Changes only the preview's text color; the picked color is not stored in any field
            // of this class.
            textPreview.setTextColor(color);
        }


    }


}
