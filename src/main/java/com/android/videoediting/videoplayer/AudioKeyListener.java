/*
 * Handles keys in the audio dialog: back pauses playback if it is running and closes the dialog,
 * and the volume keys step the music stream up or down. Every key event is consumed.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class AudioKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    public final AudioItemClickListener owner;
    public final Dialog dialog;

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // A key acts when pressed; its release is only consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Dismissing the dialog does not stop the player, so playback is paused here first.
            if (AudioPlayerFragment.getMediaPlayer(owner.fragment).isPlaying())
            {
                AudioPlayerFragment.getMediaPlayer(owner.fragment).pause();
            }
            dialog.dismiss();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // Stream 3 is STREAM_MUSIC; direction 1 raises it one step, and flag 1 shows the
            // system volume panel.
            owner.fragment.audioManager.adjustStreamVolume(3, 1, 1);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            owner.fragment.audioManager.adjustStreamVolume(3, -1, 1);
        }
        // Returning true for every key means no other key reaches the dialog's default handling.
        return true;
    }

    public AudioKeyListener(AudioItemClickListener audioitemclicklistener, Dialog dialog1)
    {
        super();
        owner = audioitemclicklistener;
        dialog = dialog1;
    }
}
