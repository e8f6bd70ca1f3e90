/*
 * Inflates the trim layout and ties together a VideoView, a thumbnail timeline and a range bar.
 * Once the player is prepared, fitPreview sizes the video and the crop overlay to the same box and
 * seeks to the range start. Range changes seek the player when the start moves and store the new
 * bounds in MediaUtils. Taps on the surface toggle playback, restarting from the range start once
 * the end has been passed. Each new instance overwrites the static videoView and preview size.
 */
package com.welvinex.tikotiko.trimvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.trimvideo.view.TimeLineView;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * The trimmer: plays the video, shows its timeline, and lets the user pick a start and an end on
 * the range bar. Each change of the range is written to MediaUtils.trimStart / trimEnd /
 * trimDuration in seconds; setMaxDuration sets them to 0, which the tools read as the whole video.
 */
public class K4LVideoTrimmer extends FrameLayout implements RangeSeekBar.OnRangeSeekBarChangeListener<Float> {

    /**
     * Static, so the last trimmer built owns it.
     */
    public static VideoView videoView;
    // Size in px of the video as shown, so the crop rectangle can be scaled to the video's pixels.
    public static int previewWidth, previewHeight;

    private final View surfaceLayout;
    private final View cropImage;
    private final View playIcon;
    private final TextView infoText;
    private final TimeLineView timeLineView;
    private final RangeSeekBar<Float> rangeSeekBar;

    @SuppressWarnings("unchecked")
    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = (VideoView) findViewById(R.id.video_loader);
        cropImage = findViewById(R.id.CropImage);
        playIcon = findViewById(R.id.icon_video_play);
        infoText = (TextView) findViewById(R.id.textTimeSelection);
        timeLineView = (TimeLineView) findViewById(R.id.timeLineView);
        rangeSeekBar = (RangeSeekBar<Float>) findViewById(R.id.rangeSeekBar);
        // Notifies on every drag step, not only on release, so the time text and the seek follow
        // the thumb.
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        surfaceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideoPlayPause();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player's video size is first known here, and by this point the surface has
                // its own size.
                fitPreview(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIcon.setVisibility(VISIBLE);
            }
        });
    }

    // Fits the video into the surface keeping its proportion; the crop overlay takes the same size.
    private void fitPreview(int videoWidth, int videoHeight) {
        // A wider video fills the width: 1920x1080 (1.78) in a 1080x1200 surface (0.9) gives
        // 1080x607. A 720x1280 video (0.56) fills the height instead, giving 675x1200.
        float videoProportion = (float) videoWidth / videoHeight;
        int width = surfaceLayout.getWidth();
        int height = surfaceLayout.getHeight();
        if (videoProportion > (float) width / height) {
            previewWidth = width;
            previewHeight = (int) (width / videoProportion);
        } else {
            previewWidth = (int) (videoProportion * height);
            previewHeight = height;
        }
        // Giving the overlay the same size lets one scale map crop pixels onto video pixels; the
        // new size also resets the crop rectangle.
        for (View view : new View[]{videoView, cropImage}) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = previewWidth;
            lp.height = previewHeight;
            view.setLayoutParams(lp);
        }
        // The range bar works in seconds and the player in milliseconds.
        videoView.seekTo((int) (rangeSeekBar.getSelectedMinValue() * 1000));
    }

    public void setMaxDuration(float seconds) {
        MediaUtils.trimStart = MediaUtils.trimEnd = MediaUtils.trimDuration = 0;
        rangeSeekBar.setRangeValues(0f, seconds);
        // Moves both thumbs back to the ends of the range, 0 and seconds.
        rangeSeekBar.resetSelectedValues();
        showSelection(0f, seconds);
    }

    public void setVideoURI(Uri videoUri) {
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        timeLineView.setVideo(videoUri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCropImageVisibility(boolean visible) {
        cropImage.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float start, Float end) {
        // Seeks only when the start thumb moved, so dragging the end leaves playback where it is;
        // the Float is unboxed for the comparison.
        if (start != MediaUtils.trimStart) {
            videoView.seekTo((int) (start * 1000));
        }
        MediaUtils.trimStart = start;
        MediaUtils.trimEnd = end;
        // Example: a range from 2.5 s to 10 s gives a duration of 7.5 s.
        MediaUtils.trimDuration = end - start;
        showSelection(start, end);
    }

    private void showSelection(float start, float end) {
        infoText.setText(MediaUtils.formatDuration((long) (start * 1000)) + " - "
                + MediaUtils.formatDuration((long) (end * 1000)));
    }

    // Plays from the range's start (or where it was paused), or pauses.
    public void onClickVideoPlayPause() {
        if (videoView.isPlaying()) {
            pause();
            return;
        }
        // Example: with 2 s to 8 s selected and the player at 8000 ms, play restarts at 2000 ms.
        // Below the end, it resumes where it stopped.
        if (videoView.getCurrentPosition() >= rangeSeekBar.getSelectedMaxValue() * 1000) {
            videoView.seekTo((int) (rangeSeekBar.getSelectedMinValue() * 1000));
        }
        playIcon.setVisibility(GONE);
        videoView.start();
    }

    /**
     * Shows the play icon again so the next tap on the surface reads as play.
     */
    public void pause() {
        videoView.pause();
        playIcon.setVisibility(VISIBLE);
    }
}
