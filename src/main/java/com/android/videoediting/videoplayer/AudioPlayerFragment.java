/*
 * Lists the audio files and holds the playback state that the dialog listeners share: the
 * MediaPlayer, the dialog's seek bar, play button and time text, the click count and the
 * time-format flag. Static accessors let the listener classes read and set these fields.
 * updateProgress and ProgressUpdater form a loop: while the player runs, each pass moves the bar
 * and posts another pass one second later, and once it stops, nothing more is posted.
 */
package com.android.videoediting.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.android.videoediting.gallery.AudioListAdapter;
import com.welvinex.tikotiko.R;

public class AudioPlayerFragment extends Fragment
{

    /**
     * One tick of the progress loop, posted by updateProgress.
     */
    class ProgressUpdater
      implements Runnable
    {

        @Override
        public void run()
        {
            AudioPlayerFragment audioplayerfragment = AudioPlayerFragment.this;
            // Runs first, so the next tick is queued before the text is updated.
            audioplayerfragment.updateProgress();
            AudioPlayerFragment.setPosition(audioplayerfragment, AudioPlayerFragment.getMediaPlayer(audioplayerfragment).getCurrentPosition());
            // The time left, duration minus current position, e.g. 60000 at 30000 of 90000 ms.
            // A single '-' is put in front of the formatted text.
            AudioPlayerFragment.setRemainingTime(audioplayerfragment, MediaUtils.formatTime(AudioPlayerFragment.getMediaPlayer(audioplayerfragment).getDuration() - AudioPlayerFragment.getMediaPlayer(audioplayerfragment).getCurrentPosition()));
            // Strips every '-' from the formatted text so that only the prefix added below shows;
            // the stored field keeps the text as it was formatted.
            String remainingTime = AudioPlayerFragment.getRemainingTime(audioplayerfragment).replaceAll("-", "");
            if (audioplayerfragment.showRemaining)
            {
                audioplayerfragment.timeText.setText((new StringBuilder()).append("-").append(remainingTime).toString());
            } else
            {
                // Elapsed mode shows the position saved above.
                audioplayerfragment.timeText.setText(MediaUtils.formatDuration(AudioPlayerFragment.getPosition(audioplayerfragment)));
            }
            // Once playback has ended or been paused, the button goes back to the play image.
            if (!AudioPlayerFragment.getMediaPlayer(audioplayerfragment).isPlaying())
            {
                audioplayerfragment.playButton.setBackgroundResource(R.drawable.playbtn);
            }
        }

        public ProgressUpdater()
        {
            super();
        }
    }

    /**
     * Giving the placeholder layout a click listener makes it take taps, so they stop there.
     */
    class NoOpClickListener
      implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
        }

        public NoOpClickListener()
        {
            super();
        }
    }


    public SeekBar seekBar;
    public ImageButton playButton;
    public RelativeLayout screenLayout;
    public AudioListAdapter audioAdapter;
    public ListView audioList;
    public AudioManager audioManager;
    /**
     * Shared with the listener classes; each list tap replaces it and releases the old one.
     */
    public MediaPlayer mediaPlayer;
    public String remainingTime;
    /**
     * True shows the time left with a '-' prefix; false shows the elapsed time. Taps on the time
     * text flip it.
     */
    public boolean showRemaining;
    public TextView timeText;
    public int clickCount = 0;
    /**
     * Created with the fragment, so it posts to the looper of the thread that builds it. Calling
     * removeCallbacksAndMessages(null) on it drops a pending tick.
     */
    public final Handler handler = new Handler();
    /**
     * Last position in milliseconds saved by ProgressUpdater, shown in elapsed mode.
     */
    public long currentPosition = 0L;

    public static void seekToProgress(AudioPlayerFragment audioplayerfragment, View view)
    {
        // Seeks only while playing; touching the bar while paused moves the thumb but not the
        // playback position.
        if (audioplayerfragment.mediaPlayer.isPlaying())
        {
            audioplayerfragment.mediaPlayer.seekTo(((SeekBar)view).getProgress());
        }
    }

    public static long getPosition(AudioPlayerFragment audioplayerfragment)
    {
        return audioplayerfragment.currentPosition;
    }


    /**
     * These setters return their argument, so a call can also be used as a value.
     */
    public static long setPosition(AudioPlayerFragment audioplayerfragment, long position)
    {
        audioplayerfragment.currentPosition = position;
        return position;
    }


    public static MediaPlayer setMediaPlayer(AudioPlayerFragment audioplayerfragment, MediaPlayer mediaplayer)
    {
        audioplayerfragment.mediaPlayer = mediaplayer;
        return mediaplayer;
    }


    public static SeekBar setSeekBar(AudioPlayerFragment audioplayerfragment, SeekBar seekbar)
    {
        audioplayerfragment.seekBar = seekbar;
        return seekbar;
    }


    public static String setRemainingTime(AudioPlayerFragment audioplayerfragment, String remainingTime)
    {
        audioplayerfragment.remainingTime = remainingTime;
        return remainingTime;
    }


    /**
     * Returns the duration unchanged and stores nothing on the fragment.
     */
    public static long withDuration(AudioPlayerFragment audioplayerfragment, long duration)
    {
        return duration;
    }


    public static MediaPlayer getMediaPlayer(AudioPlayerFragment audioplayerfragment)
    {
        return audioplayerfragment.mediaPlayer;
    }


    public static String getRemainingTime(AudioPlayerFragment audioplayerfragment)
    {
        return audioplayerfragment.remainingTime;
    }


    public static SeekBar getSeekBar(AudioPlayerFragment audioplayerfragment)
    {
        return audioplayerfragment.seekBar;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.tab_audio, viewgroup, false);
        audioList = (ListView)view.findViewById(R.id.audio_list);
        screenLayout = (RelativeLayout)view.findViewById(R.id.cv_wc_screen);
        audioAdapter = new AudioListAdapter(getActivity());
        audioList.setAdapter(audioAdapter);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // the computed item size is not used
        if (width > height)
        {
            int itemSize = width / 3;
        } else
        {
            int itemSize = height / 5;
        }
        // The placeholder layout shows only when the shared audio list is empty; 8 is GONE and 0
        // is VISIBLE.
        if (MediaUtils.audioFiles.size() > 0)
        {
            screenLayout.setVisibility(8);
        } else
        {
            screenLayout.setVisibility(0);
        }
        screenLayout.setOnClickListener(new NoOpClickListener());
        // Each list tap opens a playback dialog for that row's file.
        audioList.setOnItemClickListener(new AudioItemClickListener(this));
        return view;
    }

    /**
     * Needs seekBar and mediaPlayer, which a list tap sets before calling this.
     */
    public void updateProgress()
    {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        if (mediaPlayer.isPlaying())
        {
            // Queues the next tick, and each tick calls back here, so the loop keeps going while
            // the player plays.
            handler.postDelayed(new ProgressUpdater(), 1000L);
            return;
        } else
        {
            // When not playing, the bar goes to 0 and no tick is posted, which ends the loop.
            mediaPlayer.pause();
            seekBar.setProgress(0);
            return;
        }
    }

}
