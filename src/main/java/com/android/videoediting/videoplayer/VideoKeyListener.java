/*
 * Handles keys in the video dialog: back pauses the fragment's videoView, closes the dialog and
 * resets the image on video_Btn, while the volume keys step the music stream. Every key event is
 * consumed, so other keys do nothing.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welvinex.tikotiko.R;

public class VideoKeyListener
    implements DialogInterface.OnKeyListener
{

    public final VideoListFragment fragment;
    public final Dialog dialog;


    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // A key acts when pressed; its release is only consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            fragment.videoView.pause();
            dialog.dismiss();
            fragment.video_Btn.setBackgroundResource(R.drawable.pause);
        } else
        {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            {
                // Stream 3 is STREAM_MUSIC; 1 or -1 moves it one step, and flag 1 shows the system
                // volume panel.
                fragment.audioManager.adjustStreamVolume(3, 1, 1);
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                fragment.audioManager.adjustStreamVolume(3, -1, 1);
            }
        }
        return true;
    }

    public VideoKeyListener(VideoListFragment videolistfragment, Dialog dialog1)
    {
        super();
        fragment = videolistfragment;
        dialog = dialog1;
    }
}
