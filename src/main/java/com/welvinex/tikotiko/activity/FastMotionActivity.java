/*
 * Lets the user apply one of four edits to a video from the editor screen: speed it up, slow it
 * down, resize it or rotate it, chosen by the integer mode passed in the intent. onCreate reads
 * the video path and mode, fills a spinner with the options for that mode, sets up the trim
 * timeline and loads the FFmpeg binary. Pressing done fixes the trim range and a timestamp, then
 * starts one AsyncTask. Its onPreExecute shows a progress dialog and turns the spinner choice into
 * an FFmpeg filter and output path, and its doInBackground runs the command. FfmpegCommandListener
 * closes the dialog and, on success, goes to MainActivity, while banner and interstitial ads load
 * depending on the stored plan string.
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
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.videoediting.ffmpeg.FfmpegCallback;
import com.android.videoediting.ffmpeg.FfmpegInitCallback;
import com.android.videoediting.ffmpeg.FfmpegRunner;
import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.android.videoediting.util.CommandLog;
import androidx.appcompat.app.AppCompatActivity;
import com.android.videoediting.videoplayer.MediaUtils;
import com.google.android.gms.ads.AdView;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FastMotionActivity extends AppCompatActivity implements OnClickListener {

	public FfmpegRunner ffmpeg;
	public SharedPreferences prefs;
	/**
	 * Plan string read from preferences. loadInterstitialAd and loadAndShowInterstitialAd act only
	 * when it equals "free", while showInterstitialAndExit shows an ad when it merely contains
	 * "free".
	 */
	public String premiumPlan;

	public InterstitialAd interstitialAd;

	/**
	 * Shared by all four tasks: each task creates it in onPreExecute, and FfmpegCommandListener
	 * dismisses it when the command ends.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Read once when the activity object is built, so it holds the editor's static duration at
	 * that moment. It bounds the trimmer and stands in for the whole length when no trim range is
	 * set.
	 */
	public float maxDuration = EditorActivity.videoDuration;
	/**
	 * Edit kind from the intent extra "position": 3 speeds up, 4 slows down, 14 resizes and 15
	 * rotates. Other values set no title or options and start no task.
	 */
	public int mode;
	public Uri videoUri;
	public K4LVideoTrimmer videoTrimmer;

	/**
	 * The filter strings and outputPath are written in a task's onPreExecute on the UI thread and
	 * read in its doInBackground, so they are set before the command is built.
	 */
	public String speedFilter;
	public String[] optionItems;
	/**
	 * Spinner index, from 0 up to 8. Each task's switch gives it its own meaning, so the same
	 * index means different things in different modes. It is 0 until the spinner reports a
	 * selection.
	 */
	public int selectedOption;
	public TextView titleText;
	public TextView labelText;
	public String videoFileName;




	public ImageView doneButton;

	public Spinner optionSpinner;

	public AdView bannerAd;

	public AdRequest adRequest = new AdRequest.Builder().build();
	public RelativeLayout adLayout;


	public int displayWidth;
	public int displayHeight;
	public String resizeFilter;
	public String rotateFilter;

	/**
	 * Built from MediaUtils.storagePath, a prefix for each edit and timestamp, so timestamp must
	 * already be set when a task's onPreExecute runs.
	 */
	public String outputPath;
	public String timestamp;


	@Override
	public void onBackPressed() {
		// Tells EditorActivity to reload its video, and the filename extra points it back to the
		// same source.
		EditorActivity.needsVideoLoad = true;
		Intent intent = new Intent(this, EditorActivity.class);
		intent.putExtra("videofilename", videoFileName);
		startActivity(intent);

		finish();

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fast_motion);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		premiumPlan = prefs.getString("AppPremiumAddremove", "");

		Intent intent = getIntent();
		videoFileName = intent.getStringExtra("videofilename");
		mode = intent.getIntExtra("position", 0);

		// The path is parsed as a URI only for the trimmer preview; FFmpeg gets the raw string.
		videoUri = Uri.parse(videoFileName);
		setupViews();
		// A load failure can come either as a thrown FfmpegInitException or through onFailure,
		// and both end in the unsupported-device dialog.
		ffmpeg = FfmpegRunner.getInstance(this);
		try {
			ffmpeg.loadBinary(new FfmpegLoadListener());
		} catch (FfmpegInitException e) {
			showUnsupportedDialog();
		}

		setupIconClickListener();

	}

	/**
	 * Called from a task's doInBackground, so it runs off the UI thread. The callback keeps the
	 * arguments for its start and finish log lines.
	 */
	public final void runFfmpeg(String[] args) {
		try {
			ffmpeg.execute(args, new FfmpegCommandListener(args));
		} catch (final FfmpegException e) {
			// The command never started, so no callback comes: report it as a failed run.
			runOnUiThread(new Runnable() {
				public void run() {
					new FfmpegCommandListener(args).onFailure(e.getMessage());
				}
			});
		}
	}

	/**
	 * Shows nothing directly. It attaches AdShowListener so the interstitial appears once its load
	 * finishes, and only when a network is reachable.
	 */
	public void showInterstitialAd() {
		if (MediaUtils.isNetworkAvailable(this)) {
			interstitialAd.setAdListener(new AdShowListener());
		}
	}

	/**
	 * Runs after a successful command. It reloads the interstitial, shows it if it reports loaded
	 * on a plan containing "free", and attaches AdClosedListener so closing the ad opens
	 * MainActivity.
	 */
	public void showInterstitialAndExit() {
		if (MediaUtils.isNetworkAvailable(this)) {

			loadInterstitialAd();
			if (premiumPlan.contains("free")) {
				if (interstitialAd.isLoaded())
					interstitialAd.show();
			}
			if (interstitialAd != null)
				interstitialAd.setAdListener(new AdClosedListener());
		}

	}

	/**
	 * Creates a fresh InterstitialAd on each call and starts its load. For any plan other than
	 * "free", the field keeps its previous value, which may be null.
	 */
	public void loadInterstitialAd() {
		if (premiumPlan.equals("free")) {
			interstitialAd = new InterstitialAd(
					FastMotionActivity.this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.full_screen_ads_id));
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * The same load as loadInterstitialAd, followed by showInterstitialAd so the ad shows as soon
	 * as it has loaded. The slow-motion task uses it when it starts.
	 */
	public void loadAndShowInterstitialAd() {
		if (premiumPlan.equals("free")) {
			interstitialAd = new InterstitialAd(
					FastMotionActivity.this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.full_screen_ads_id));
			interstitialAd.loadAd(adRequest);

			showInterstitialAd();
		}
	}

	public void onClick(View v) {

		if (v.getId() == R.id.btnDone) {

			// No trim range chosen: use the whole video
			if (MediaUtils.trimStart == 0 && MediaUtils.trimEnd == 0) {
				MediaUtils.trimStart = 0;
				// Example: with a 12.5 s video and no trim, the command cuts from 0 for 12.5 s.
				MediaUtils.trimEnd = maxDuration;
				MediaUtils.trimDuration = maxDuration;
			}

			// Set before the task starts because each task's onPreExecute uses it to name the
			// output file.
			timestamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
					.format(new Date());

			// The mode picks the task, and each task reads selectedOption through its own switch.
			if (mode == 3) {

				new FastMotionTask().execute();

			} else if (mode == 4) {

				new SlowMotionTask().execute();

			} else if (mode == 14) {

				new ResizeTask().execute();

			} else if (mode == 15) {

				new RotateTask().execute();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared first because onResume runs on every return to the screen, and each run adds a
		// new banner view.
		adLayout = (RelativeLayout) findViewById(R.id.adlayout11);
		adLayout.removeAllViews();
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getResources().getString(
				R.string.admob_banner_id_bottom));
		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdListener(new BannerAdListener());
		bannerAd.loadAd(adRequest);
		adLayout.addView(bannerAd);
		// Preloads an interstitial for free plans so it may be ready when a command succeeds.
		loadInterstitialAd();
	}

	/**
	 * Makes the banner visible only after an ad has loaded into it.
	 */
	class BannerAdListener extends AdListener {
		public void onAdLoaded() {

			bannerAd.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Needs mode to be set first, since the title, label and spinner options all come from it. It
	 * also records the display size that the display-fit resize option uses.
	 */
	public void setupViews() {

		optionSpinner = (Spinner) findViewById(R.id.spinnerfast);
		titleText = (TextView) findViewById(R.id.textView1);
		labelText = (TextView) findViewById(R.id.txtlable);
		if (mode == 3) {
			titleText.setText(R.string.title_fastmotion);
			labelText.setText(R.string.lable_fastmotion);
			// Index i here matches case i in FastMotionTask; for example "2x" at index 1 is
			// setpts=0.5*PTS.
			optionItems = new String[] { "1.5x", "2x", "3x", "4x", "5x", "6x" };
		} else if (mode == 4) {
			titleText.setText(R.string.title_slowmotion);
			labelText.setText(R.string.lable_slowmotion);
			// The order must match the cases in SlowMotionTask: "1/2x" is setpts=2.0*PTS.
			optionItems = new String[] { "1/1.5x", "1/2x", "1/2.5x", "1/3x",
					"1/3.5x", "1/4x" };
		} else if (mode == 14) {

			titleText.setText(R.string.title_resize_video);
			labelText.setText(R.string.lable_resize);
			// The ninth entry, index 8, fits the video to the display size read below.
			optionItems = new String[] { "240x120", "480x320", "840x420",
					"1080x720", "120x240", "320x480", "420x840", "720x1080",
					getResources().getString(R.string.lbl_displayfit) };

		} else if (mode == 15) {

			titleText.setText(R.string.title_rotate_video);
			labelText.setText(R.string.lable_rotate);
			// Index 3 mirrors the frame rather than rotating it.
			optionItems = new String[] { "90", "180", "270", "MiR\u042foR" };

		}
		doneButton = (ImageView) findViewById(R.id.btnDone);
		{
			// The trimmer may be absent from the layout. When present, it previews the video and
			// limits the selection to maxDuration.
			videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
			if (videoTrimmer != null) {
				videoTrimmer.setMaxDuration(maxDuration);
				videoTrimmer.setVideoURI(videoUri);
				videoTrimmer.setVideoInformationVisibility(true);
			}
		}
		doneButton.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, optionItems);
		optionSpinner.setAdapter(adapter);

		optionSpinner.setOnItemSelectedListener(new OptionSelectedListener());

	}

	public void setupIconClickListener() {
		ImageView backImg = (ImageView) findViewById(R.id.imgicon);
		backImg.setOnClickListener(new BackClickListener());
	}

	class BackClickListener implements OnClickListener {
		public void onClick(View v) {
			onBackPressed();
		}
	}

	/**
	 * Speeds up the trimmed part without audio. The PTS factor is 1 over the speed, so "3x" gives
	 * setpts=0.333*PTS, and a 9 s cut plays in about 3 s.
	 */
	class FastMotionTask extends AsyncTask<String, Void, String> {
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(FastMotionActivity.this);
			progressDialog.setMessage("Speed Video...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			switch (selectedOption) {

			case 0:
				speedFilter = "setpts=0.667*PTS";
				break;

			case 1:
				speedFilter = "setpts=0.5*PTS";
				break;

			case 2:
				speedFilter = "setpts=0.333*PTS";
				break;

			case 3:
				speedFilter = "setpts=0.25*PTS";
				break;

			case 4:
				speedFilter = "setpts=0.2*PTS";
				break;

			case 5:
				speedFilter = "setpts=0.1667*PTS";
				break;

			}

			outputPath = CommandLog.buildOutputPath(new StringBuilder().append(MediaUtils.storagePath)
					.append("/VEditor/Videos/VidFast_"), timestamp, ".mp4");

		}

		@Override
		public String doInBackground(String... params) {

			// -ss and -t come before -i, so they cut the input. -r 12 gives 12 fps output and -an
			// drops the audio. The outcome reaches FfmpegCommandListener, not the task result,
			// which is always null.
			runFfmpeg(new String[] { "-ss", "" + MediaUtils.trimStart, "-t",
					"" + MediaUtils.trimDuration, "-i", videoFileName, "-r",
					"12", "-vf", speedFilter, "-an", outputPath });

			return null;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Receives the events of one FFmpeg run, logging each one and ending the progress dialog on
	 * success or failure.
	 */
	class FfmpegCommandListener extends FfmpegCallback {
		private static final String TAG = "TAG";
		public final String[] commandArgs;

		public FfmpegCommandListener(String[] args) {
			commandArgs = args;
		}

		@Override
		public void onFailure(String message) {

			CommandLog.logMessage("Failure command : ffmpeg ", message, TAG);
			// The dialog was created in the task's onPreExecute before the command was built, so
			// it exists on this path.
			progressDialog.dismiss();
			Toast.makeText(FastMotionActivity.this, "Failed to save Video",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onFinish() {
			Log.d(TAG, CommandLog.newBuilder("Finished command : ffmpeg ")
					.append(commandArgs).toString());

		}

		@Override
		public void onProgress(String message) {
			CommandLog.logMessage("Progress command : ffmpeg ", message, TAG);

		}

		@Override
		public void onStart() {
			Log.d(TAG, CommandLog.newBuilder("Started command : ffmpeg ")
					.append(commandArgs).toString());

		}

		@Override
		public void onSuccess(String message) {

			CommandLog.logMessage("Succes ", message, TAG);

			if (null != progressDialog)
				progressDialog.dismiss();

			// Opens MainActivity and finishes this screen before the ad step runs.
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();

			showInterstitialAndExit();

		}
	}

	class FfmpegLoadListener extends FfmpegInitCallback {

		@Override
		public void onFailure() {
			showUnsupportedDialog();
		}

	}

	/**
	 * Slows the trimmed part and records the expected length in MediaUtils.outputDuration. For
	 * example, option 1 on a 4 s cut gives setpts=2.0*PTS and 8 s.
	 */
	class SlowMotionTask extends AsyncTask<String, Void, String> {
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(FastMotionActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.pd_slowing_video));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			// Starts an interstitial load that shows itself when ready, while the dialog is still
			// up.
			loadAndShowInterstitialAd();

			outputPath = CommandLog.buildOutputPath(new StringBuilder().append(MediaUtils.storagePath)
					.append("/VEditor/Videos/VidSlow_"), timestamp, ".mp4");

			switch (selectedOption) {
			case 0:
				speedFilter = "setpts=1.5*PTS";
				MediaUtils.outputDuration = (float) (MediaUtils.trimDuration * 1.5);
				break;
			case 1:
				speedFilter = "setpts=2.0*PTS";
				MediaUtils.outputDuration = (float) (MediaUtils.trimDuration * 2.0);
				break;
			case 2:
				speedFilter = "setpts=2.5*PTS";
				MediaUtils.outputDuration = (float) (MediaUtils.trimDuration * 2.5);
				break;
			case 3:
				speedFilter = "setpts=3.0*PTS";
				MediaUtils.outputDuration = (float) (MediaUtils.trimDuration * 3.0);
				break;
			case 4:
				speedFilter = "setpts=3.5*PTS";
				MediaUtils.outputDuration = (float) (MediaUtils.trimDuration * 3.5);
				break;
			case 5:
				speedFilter = "setpts=4.0*PTS";
				MediaUtils.outputDuration = (float) (MediaUtils.trimDuration * 4.0);
				break;

			}

		}

		@Override
		public String doInBackground(String... params) {

			// Uses the same cut and output flags as the fast task. Only the filter differs.
			runFfmpeg(new String[] { "-ss", MediaUtils.trimStart + "", "-t",
					MediaUtils.trimDuration + "", "-i", videoFileName, "-r",
					"12", "-vf", speedFilter, "-an", outputPath });

			return null;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Scales the trimmed part to a fixed size or to the display size. There is no -an or -r, so
	 * audio and frame rate are left to FFmpeg's defaults.
	 */
	class ResizeTask extends AsyncTask<String, Void, String> {
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(FastMotionActivity.this);
			progressDialog.setTitle(getResources().getString(
					R.string.pd_resizing_video));

			progressDialog.setMessage(getResources().getString(
					R.string.pd_sitback_and_relax_msg));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			switch (selectedOption) {

			case 0:
				resizeFilter = "scale=240:120";
				break;

			case 1:
				resizeFilter = "scale=480:320";
				break;

			case 2:
				resizeFilter = "scale=840:420";
				break;

			case 3:
				resizeFilter = "scale=1080:720";
				break;

			case 4:
				resizeFilter = "scale=120:240";
				break;
			case 5:
				resizeFilter = "scale=320:480";
				break;

			case 6:
				resizeFilter = "scale=420:840";
				break;

			case 7:
				resizeFilter = "scale=720:1080";
				break;

			case 8:
				// For example, a 1080x1920 display gives scale=1080:1920.
				resizeFilter = "scale=" + displayWidth + ":" + displayHeight;
				break;

			}

			outputPath = CommandLog.buildOutputPath(new StringBuilder().append(MediaUtils.storagePath)
					.append("/VEditor/Videos/VidResize_"), timestamp, ".mp4");

		}

		@Override
		public String doInBackground(String... params) {

			// -strict experimental lets FFmpeg use encoders it marks as experimental.
			runFfmpeg(new String[] { "-ss", "" + MediaUtils.trimStart, "-t",
					"" + MediaUtils.trimDuration, "-i", videoFileName, "-vf",
					resizeFilter, "-strict", "experimental", outputPath });

			return null;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Rotates or mirrors the trimmed part and re-encodes it with libx264 at 25 fps using the
	 * ultrafast preset.
	 */
	class RotateTask extends AsyncTask<String, Void, String> {
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(FastMotionActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.pd_rotating_video));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			switch (selectedOption) {

			case 0:
				rotateFilter = "transpose=1";
				break;

			case 1:
				// Two clockwise quarter turns make 180 degrees.
				rotateFilter = "transpose=1,transpose=1";
				break;

			case 2:
				// One counter-clockwise quarter turn equals 270 degrees clockwise.
				rotateFilter = "transpose=2";
				break;

			case 3:
				// Transposing and then turning clockwise leaves a left-to-right mirror image.
				rotateFilter = "transpose=0,transpose=1";
				break;

			}

			outputPath = CommandLog.buildOutputPath(new StringBuilder().append(MediaUtils.storagePath)
					.append("/VEditor/Videos/VidRotate_"), timestamp, ".mp4");

		}

		@Override
		public String doInBackground(String... params) {

			runFfmpeg(new String[] { "-ss", "" + MediaUtils.trimStart, "-t",
					"" + MediaUtils.trimDuration, "-i", videoFileName, "-r",
					"25", "-vf", rotateFilter, "-c:v", "libx264", "-preset",
					"ultrafast", outputPath });
			return null;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Closes the activity from the unsupported-device dialog.
	 */
	class FinishOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user can leave it only with its single button, which
	 * finishes the activity.
	 */
	public final void showUnsupportedDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
				.setTitle("devise not supported")
				.setMessage("devise not supported").setCancelable(false)
				.setPositiveButton("Cancel", new FinishOnClickListener())
				.create();
		dialog.show();
	}

	class OptionSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Copies positions 0 to 8 into selectedOption, which covers the longest list, the nine
		 * resize options. A larger position would leave the old value.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (position == 0) {
				selectedOption = 0;
			} else if (position == 1) {
				selectedOption = 1;
			} else if (position == 2) {
				selectedOption = 2;
			} else if (position == 3) {
				selectedOption = 3;
			} else if (position == 4) {
				selectedOption = 4;
			} else if (position == 5) {
				selectedOption = 5;
			} else if (position == 6) {
				selectedOption = 6;
			} else if (position == 7) {
				selectedOption = 7;
			} else if (position == 8) {
				selectedOption = 8;
			}
		}

		/**
		 * Falls back to the first option.
		 */
		public void onNothingSelected(AdapterView<?> parent) {
			selectedOption = 0;
		}
	}

	/**
	 * Shows the interstitial as soon as it reports loaded.
	 */
	class AdShowListener extends AdListener {
		@Override
		public void onAdLoaded() {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}

	}

	/**
	 * Opens MainActivity and finishes once the user closes the ad; onAdLoaded does nothing here.
	 */
	class AdClosedListener extends AdListener {
		public void onAdClosed() {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}
		public void onAdLoaded() {
		}


	}
}
