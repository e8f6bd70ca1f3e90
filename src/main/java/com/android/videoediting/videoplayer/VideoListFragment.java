/*
 * Fragment that lists the videos in MediaUtils.videoFiles. Tapping a row opens a menu dialog whose
 * option listeners reach back into the fragment through VideoItemClickListener.getFragment.
 * Playback first tries an external viewer. If none exists, an in-app dialog player is built, with
 * a seek bar driven by one Runnable that reposts itself on the shared Handler every 100 ms. That
 * loop runs until removeCallbacks is called on dismiss or in onDestroy. It reads videoView,
 * seekBar and the time views, so playVideo must bind them before the first post.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.android.videoediting.gallery.VideoListAdapter;
import com.android.videoediting.utils.StringUtils;
import com.welvinex.tikotiko.R;

import me.drakeet.materialdialog.MaterialDialog;

public class VideoListFragment extends Fragment {
	/**
	 * This field is static, so it holds the list from the most recently created view and is shared
	 * by every instance.
	 */
	public static ListView videoListView;
	public RelativeLayout emptyDisplay;
	public RelativeLayout videoListContainer;
	public int display_Width;
	public int display_Height;
	/**
	 * Pixel height used for the player and menu dialogs; onCreateView derives it from the screen
	 * size.
	 */
	public int video_Height;

	/**
	 * Parity drives play/pause: odd counts pause and even counts resume. Each player starts it at
	 * 0, so the first tap pauses the auto-started video.
	 */
	public int clickCount = 0;
	public TextView durationTextView, curDurationTextView;
	public Handler handle = new Handler();
	public SeekBar seekBar;
	public ImageButton video_Btn, imgEdit;
	public VideoView videoView;
	public VideoListAdapter list_Adapter;
	public AudioManager audioManager;
	public MaterialDialog alert;
	public Uri videoUri;

    public VideoListFragment()
    {
        // Creating an instance forces MediaUtils' static initializer to run, so its lists exist
        // before onCreateView reads videoFiles.
        new MediaUtils();
    }

	/**
	 * One shared instance, so removeCallbacks(progressUpdater) cancels every pending progress update.
	 */
	public Runnable progressUpdater = new ProgressUpdater();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.tab_video, container, false);

		videoListView = (ListView) rootView.findViewById(R.id.video_list);
		emptyDisplay = (RelativeLayout) rootView.findViewById(R.id.cv_wc_screen);
		videoListContainer = (RelativeLayout) rootView.findViewById(R.id.rl_list);
		list_Adapter = new VideoListAdapter(getActivity());
		videoListView.setAdapter(list_Adapter);

		// get screen parameters
		WindowManager windowmanager = getActivity()
				.getWindowManager();
		Display display = windowmanager.getDefaultDisplay();
		display_Width = display.getWidth();
		display_Height = display.getHeight();
		// In landscape the height comes from the width, otherwise from the height. For example,
		// 1920x1080 gives 1920/2.1 = 914 px, and 1080x1920 gives 1920/1.5 = 1280 px.
		if (display_Width > display_Height) {
			video_Height = (int) (display_Width / 2.1);
		} else {
			video_Height = (int) (display_Height / 1.5);
		}

		// The empty-state view or the list is chosen once, when the view is created, from the
		// current size of videoFiles.
		if (MediaUtils.videoFiles.size() > 0) {
			emptyDisplay.setVisibility(View.GONE);
			videoListView.setVisibility(View.VISIBLE);
			videoListContainer.setVisibility(View.VISIBLE);
		} else {
			emptyDisplay.setVisibility(View.VISIBLE);
			videoListContainer.setVisibility(View.GONE);
			videoListView.setVisibility(View.GONE);
		}
		videoListView.setOnItemClickListener(new VideoItemClickListener());

		RelativeLayout createbutton = (RelativeLayout) rootView
				.findViewById(R.id.txt_create);
		createbutton.setOnClickListener(new OpenVideoClickListener(this));

		return rootView;
	}

	/**
	 * The Yes button passes the position to DeleteVideoItemListener, and Cancel goes to
	 * CancelDeleteClickListener. Touches outside do not close the dialog, so only these buttons
	 * do. Dismissing it also removes any pending progress updates.
	 */
	public void confirmDelete(final int position)
	{
		alert = new MaterialDialog(getActivity());
		alert.setTitle(R.string.dia_alert_title);
		alert.setMessage(R.string.picker_confirm_to_delete);
		alert.setPositiveButton(R.string.yes, new DeleteVideoItemListener(this, position));
		alert.setNegativeButton(R.string.cancel, new CancelDeleteClickListener(this));
		alert.setCanceledOnTouchOutside(false);
		alert.setOnDismissListener(new DismissListener());
		alert.show();
	}
	/**
	 * Hands the file to any app that handles ACTION_VIEW for video. Only when no such app exists
	 * does it build the in-app player dialog in the catch block.
	 */
	public void playVideo(int position)
	{
		try {
			Intent vintent = new Intent();
			vintent.setAction(Intent.ACTION_VIEW);
			// The stored value is a plain file path, parsed directly into a Uri.
			videoUri = Uri.parse(MediaUtils.videoFiles.get(position));
			vintent.setDataAndType(videoUri, "video/*");
			startActivity(vintent, null);
		}
		catch (ActivityNotFoundException activitynotfoundexception) {
			// "audio" is the audio service name and stream 3 is the music stream, so the hardware
			// volume keys control playback volume.
			audioManager = (AudioManager)getActivity().getSystemService("audio");
			getActivity().setVolumeControlStream(3);
			// The count resets for each new player, so the first play/pause tap always pauses.
			clickCount = 0;
			final Dialog dialog = new Dialog(getActivity());
			// Feature 1 is the no-title feature, which must be requested before setContentView.
			dialog.requestWindowFeature(1);
			dialog.setContentView(R.layout.dialog_videoplay);
			dialog.setCancelable(false);

			// The dialog is 10 px narrower than the screen and video_Height tall.
			dialog.getWindow().setLayout(display_Width - 10, video_Height);
			WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
			layoutparams.screenBrightness = 50F;
			dialog.getWindow().setAttributes(layoutparams);
			videoView = (VideoView)dialog.findViewById(R.id.vvVideo);
			video_Btn = (ImageButton)dialog.findViewById(R.id.btnPlay);
			imgEdit = (ImageButton)dialog.findViewById(R.id.imgEdit);
			seekBar = (SeekBar)dialog.findViewById(R.id.seekBarVideo);
			curDurationTextView = (TextView)dialog.findViewById(R.id.txtTime);
			durationTextView = (TextView)dialog.findViewById(R.id.txtDuration);
			String title = StringUtils.getTextBetween(MediaUtils.videoFiles.get(position), "/", ".");
			TextView textview = (TextView)dialog.findViewById(R.id.txtAudioTitle);
			ImageButton imagebutton = (ImageButton)dialog.findViewById(R.id.btndeleteaudio);
			videoUri = Uri.parse(MediaUtils.videoFiles.get(position));
			videoView.setVideoURI(videoUri);
			// Playback starts at once. The first progress tick comes 100 ms later, after every
			// view it reads has been bound above.
			videoView.start();
			handle.postDelayed(progressUpdater, 100L);
			// Long titles are cut to 20 characters plus an ellipsis, so a 25-character title shows
			// its first 20 characters followed by "...".
			if (title.length() > 20)
			{
				textview.setText(title.substring(0, 20) + "...");
			} else
			{
				textview.setText(title);
			}
			seekBar
					.setOnSeekBarChangeListener(new VideoListFragment.SeekBarListener());
			video_Btn.setOnClickListener(new VideoListFragment.PlayPauseClickListener());
			imgEdit
					.setOnClickListener(new EditVideoClickListener(this, dialog, position));
			imagebutton.setOnClickListener(new DeleteVideoClickListener(this, dialog, position));
			dialog.setOnKeyListener(new VideoKeyListener(this, dialog));
			// Closing the player ends its progress loop.
			dialog.setOnDismissListener(new DismissListener());
			dialog.show();

		}
	}

	/**
	 * Builds the per-row menu with six buttons. Each listener gets this object and the tapped
	 * position, and uses getFragment to reach the fragment.
	 */
	class VideoItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView adapterview, View view, int position, long id) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_video_menuoption);
			dialog.setCancelable(true);
			dialog.getWindow().setLayout(display_Width - 20, video_Height);
			// Flag 2 is the dim-behind flag, so the screen behind the menu is not darkened.
			dialog.getWindow().clearFlags(2);
			Button button = (Button)dialog.findViewById(R.id.b1);
			Button button1 = (Button)dialog.findViewById(R.id.b2);
			Button button2 = (Button)dialog.findViewById(R.id.b3);
			Button button3 = (Button)dialog.findViewById(R.id.b4);
			Button button4 = (Button)dialog.findViewById(R.id.b5);
			Button button5 = (Button)dialog.findViewById(R.id.b6);
			button.setOnClickListener(new VideoMenuPlayListener(this, dialog, position));
			button1.setOnClickListener(new VideoMenuEditListener(this, dialog, position));
			button2.setOnClickListener(new VideoRenameClickListener(this, dialog, position));
			button3.setOnClickListener(new ShareClickListener(this,position,dialog));
			button4.setOnClickListener(new DeleteClickListener(this, dialog, position));
			button5.setOnClickListener(new DismissClickListener(this, dialog));
			dialog.show();
		}

		// Gives the menu option listeners access to the enclosing fragment
		VideoListFragment getFragment()
		{
			return VideoListFragment.this;
		}
	}
	class SeekBarListener
			implements android.widget.SeekBar.OnSeekBarChangeListener
	{
		public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
		{
		}
		public void onStartTrackingTouch(SeekBar seekbar)
		{
			// Progress updates stop while the user drags, so the loop does not move the thumb
			// under their finger.
			VideoListFragment.getHandler(VideoListFragment.this).removeCallbacks(VideoListFragment.getProgressRunnable(VideoListFragment.this));
		}
		public void onStopTrackingTouch(SeekBar seekbar)
		{
			// Pending posts are removed before the seek and before rescheduling, so only one
			// update loop runs afterwards. The seek bar's maximum is the duration in milliseconds,
			// so its progress is used directly as the seek position.
			VideoListFragment.getHandler(VideoListFragment.this).removeCallbacks(VideoListFragment.getProgressRunnable(VideoListFragment.this));
			videoView.seekTo(VideoListFragment.getSeekBar(VideoListFragment.this).getProgress());
			VideoListFragment.scheduleProgress(VideoListFragment.this);
		}


	}
	/**
	 * Same effect as scheduleProgress: one post of progressUpdater after 100 ms.
	 */
	public final void schedulePositionUpdate()
	{
		handle.postDelayed(progressUpdater, 100L);
	}

	/**
	 * Example: starting from 0, a tap makes the count 1, which is odd, so the video pauses; the
	 * next tap makes it 2, which is even, so startVideo resumes playback and also posts a progress
	 * update.
	 */
	class PlayPauseClickListener implements View.OnClickListener {
		public void onClick(View view) {
			clickCount++;
			if (clickCount % 2 == 0) {
				startVideo(VideoListFragment.this);
				video_Btn.setBackgroundResource(R.drawable.pause);
			} else {
				videoView.pause();
				video_Btn.setBackgroundResource(R.drawable.playbtn);
			}
		}
	}

	class DismissListener
			implements DialogInterface.OnDismissListener
	{
		public void onDismiss(DialogInterface dialog)
		{
			// The player's progress updates end with its dialog.
			handle.removeCallbacks(progressUpdater);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending posts so the update loop does not run after the fragment is gone.
		handle.removeCallbacks(progressUpdater);
	}
	/**
	 * These static accessors let the inner listener classes reach the fragment's fields through an
	 * explicit instance.
	 */
	public static TextView getDurationTextView(VideoListFragment videolistfragment)
	{
		return videolistfragment.durationTextView;
	}

	public static TextView getCurDurationTextView(VideoListFragment videolistfragment)
	{
		return videolistfragment.curDurationTextView;
	}

	public static Handler getHandler(VideoListFragment videolistfragment)
	{
		return videolistfragment.handle;
	}

	public static SeekBar getSeekBar(VideoListFragment videolistfragment)
	{
		return videolistfragment.seekBar;
	}

	class ProgressUpdater
			implements Runnable
	{

		/**
		 * Each tick copies the current position and the duration, both in milliseconds, into the
		 * seek bar and the time labels, then reposts itself 100 ms later. The play button icon
		 * follows isPlaying on every tick, so it corrects itself within about 100 ms whatever the
		 * tap handler set.
		 */
		public void run()
		{
			getSeekBar(VideoListFragment.this).setProgress(videoView.getCurrentPosition());
			getSeekBar(VideoListFragment.this).setMax(videoView.getDuration());
			VideoListFragment.getHandler(VideoListFragment.this).postDelayed(this, 100L);
			getDurationTextView(VideoListFragment.this).setText((new StringBuilder()).append(MediaUtils.formatDuration(videoView.getDuration())).append("").toString());
			getCurDurationTextView(VideoListFragment.this).setText((new StringBuilder()).append(MediaUtils.formatDuration(videoView.getCurrentPosition())).append("").toString());
			if(videoView.isPlaying())
			{
				video_Btn.setBackgroundResource(R.drawable.pause);
			}
			if(!videoView.isPlaying())
			{
				video_Btn.setBackgroundResource(R.drawable.playbtn);
			}
		}
	}
	public static Runnable getProgressRunnable(VideoListFragment videolistfragment)
	{
		return videolistfragment.progressUpdater;
	}
	/**
	 * Called by PlayPauseClickListener to resume playback and post another progress tick.
	 */
	public static void startVideo(VideoListFragment videolistfragment)
	{
		videolistfragment.videoView.start();
		videolistfragment.schedulePositionUpdate();
	}
	/**
	 * Called by SeekBarListener after a seek to restart the update loop.
	 */
	public static void scheduleProgress(VideoListFragment videolistfragment)
	{
		videolistfragment.handle.postDelayed(videolistfragment.progressUpdater, 100L);
	}
}
