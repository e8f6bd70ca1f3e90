/*
 * Opens a playback dialog for a tapped audio file. A list tap releases any earlier player, builds
 * a new MediaPlayer for the path at that index of MediaUtils.audioFiles, shows a non-cancelable
 * dialog and starts playback. The dialog's views are stored in the shared AudioPlayerFragment
 * fields, so ProgressUpdater ticks and the inner listeners act on the latest dialog. The inner
 * listeners toggle the time format, pause and resume, and seek, while delete and key handling live
 * in separate classes.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.videoediting.utils.StringUtils;
import com.welvinex.tikotiko.R;

public class AudioItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{
    /**
     * Flips the time-format flag that ProgressUpdater reads.
     */
    class ToggleClickListener
      implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Each tap switches between remaining and elapsed time.
            if (!fragment.showRemaining)
            {
                // Nothing redraws the text here. The new format appears on the next
                // ProgressUpdater tick, and ticks only come while playback runs.
                fragment.showRemaining = true;
                return;
            } else
            {
                fragment.showRemaining = false;
                return;
            }
        }

        public ToggleClickListener()
        {
            super();
        }
    }

    class PlayPauseClickListener
      implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Playback starts when the dialog opens, which resets the count, so an odd count
            // means pause.
            fragment.clickCount += 1;
            if (fragment.clickCount % 2 != 0)
            {
                AudioPlayerFragment.getMediaPlayer(fragment).pause();
                // Snaps the bar to the paused spot. The tick already queued still runs once and,
                // finding the player stopped, posts no further tick.
                AudioPlayerFragment.getSeekBar(AudioItemClickListener.this.fragment).setProgress(AudioPlayerFragment.getMediaPlayer(AudioItemClickListener.this.fragment).getCurrentPosition());
                fragment.playButton.setBackgroundResource(R.drawable.playbtn);
                return;
            } else
            {
                AudioPlayerFragment.getMediaPlayer(fragment).start();
                // Restarts the one-second tick loop, which ended when the player stopped.
                AudioItemClickListener.this.fragment.updateProgress();
                fragment.playButton.setBackgroundResource(R.drawable.pause);
                return;
            }
        }

        public PlayPauseClickListener()
        {
            super();
        }
    }

    class SeekTouchListener
      implements android.view.View.OnTouchListener
    {

        @Override
        public boolean onTouch(View view, MotionEvent motionevent)
        {
            // Seeks on every touch event; returning false lets the SeekBar still handle the touch
            // and move its thumb.
            AudioPlayerFragment.seekToProgress(fragment, view);
            return false;
        }

        public SeekTouchListener()
        {
            super();
        }
    }


    public final AudioPlayerFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        // The audio service manager is kept on the fragment for AudioKeyListener's volume keys.
        fragment.audioManager = (AudioManager)fragment.getActivity().getSystemService("audio");
        // Stream 3 is STREAM_MUSIC, so the hardware volume keys adjust music volume while this
        // activity is in front.
        fragment.getActivity().setVolumeControlStream(3);
        fragment.clickCount = 0;
        // The previous dialog's player is done with; releasing it frees its decoder.
        if (AudioPlayerFragment.getMediaPlayer(fragment) != null)
        {
            AudioPlayerFragment.getMediaPlayer(fragment).release();
        }
        // The tapped list position indexes MediaUtils.audioFiles directly, so that list must stay
        // in the same order as the rows shown.
        AudioPlayerFragment.setMediaPlayer(fragment, MediaPlayer.create(fragment.getActivity(), Uri.parse(MediaUtils.audioFiles.get(position))));
        // create gives null for a file that can't be played; the last player's pending tick goes too.
        if (AudioPlayerFragment.getMediaPlayer(fragment) == null)
        {
            fragment.handler.removeCallbacksAndMessages(null);
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.error_audio_load_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Holds a partial wake lock during playback, so the CPU keeps running when the screen
        // turns off.
        AudioPlayerFragment.getMediaPlayer(fragment).setWakeMode(fragment.getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
        AudioPlayerFragment.getMediaPlayer(fragment).setAudioStreamType(AudioManager.STREAM_MUSIC);
        Dialog dialog = new Dialog(fragment.getActivity());
        // Feature 1 is FEATURE_NO_TITLE, and it must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_audioplay);
        // Back does not close the dialog by itself; AudioKeyListener pauses playback and then
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        String title = StringUtils.getTextBetween(MediaUtils.audioFiles.get(position), "/", ".");
        TextView textview = (TextView)dialog.findViewById(R.id.txtAudioTitle);
        ImageButton imagebutton = (ImageButton)dialog.findViewById(R.id.btndeleteaudio);
        // These fields now point at this dialog's views, replacing any earlier dialog's, so later
        // ticks update this one.
        fragment.timeText = (TextView)dialog.findViewById(R.id.txttime);
        fragment.playButton = (ImageButton)dialog.findViewById(R.id.btnplay);
        if (MediaUtils.audioFiles.get(position) != null)
        {
            // Titles over 20 characters are cut: a 26-character title shows its first 20
            // characters followed by "...mp3".
            if (title.length() > 20)
            {
                textview.setText(title.substring(0, 20) + "...mp3");
            } else
            {
                textview.setText(title);
            }
            // Stored before updateProgress, which writes to this bar.
            AudioPlayerFragment.setSeekBar(fragment, (SeekBar)dialog.findViewById(R.id.seekBarAudio));
            try
            {
                AudioPlayerFragment.withDuration(fragment, AudioPlayerFragment.getMediaPlayer(fragment).getDuration());
                AudioPlayerFragment.setPosition(fragment, AudioPlayerFragment.getMediaPlayer(fragment).getCurrentPosition());
                // The maximum is the duration in milliseconds, so bar progress and player
                // positions share units; for a 90000 ms file, 45000 sits mid-bar.
                AudioPlayerFragment.getSeekBar(fragment).setMax(AudioPlayerFragment.getMediaPlayer(fragment).getDuration());
                AudioPlayerFragment.getMediaPlayer(fragment).start();
                // Called after start so that isPlaying is true and the one-second tick loop
                // begins.
                fragment.updateProgress();
                fragment.playButton.setBackgroundResource(R.drawable.pause);
                AudioPlayerFragment.getSeekBar(fragment).setOnTouchListener(new SeekTouchListener());
                fragment.playButton.setOnClickListener(new PlayPauseClickListener());
                // The delete listener gets the list position so it removes the same file that is
                // playing.
                imagebutton.setOnClickListener(new DeleteAudioClickListener(this, position, dialog));
                fragment.timeText.setOnClickListener(new ToggleClickListener());
                dialog.setOnKeyListener(new AudioKeyListener(this, dialog));
                return;
            }
            catch (NullPointerException nullpointerexception)
            {
                // Any NullPointerException during setup closes the dialog and shows the
                // load-failure message.
                dialog.dismiss();
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.error_audio_load_failed), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public AudioItemClickListener(AudioPlayerFragment audioplayerfragment)
    {
        super();
        fragment = audioplayerfragment;
    }
}
