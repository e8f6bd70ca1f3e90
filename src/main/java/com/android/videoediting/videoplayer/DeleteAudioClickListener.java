/*
 * Deletes the audio file shown in the open dialog. It pauses playback, removes the file at the
 * stored index of MediaUtils.audioFiles, rebuilds that list by rescanning the audio folder under
 * storagePath, sets a fresh adapter on the list view and closes the dialog.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.view.View;

import com.android.videoediting.gallery.AudioListAdapter;

import java.io.File;
import java.util.ArrayList;

public class DeleteAudioClickListener
    implements android.view.View.OnClickListener
{

    public final AudioItemClickListener owner;
    public final int position;
    public final Dialog dialog;

    @Override
    public void onClick(View view)
    {
        // The player is paused but kept; the next list tap releases it.
        if(AudioPlayerFragment.getMediaPlayer(owner.fragment).isPlaying()) {
            AudioPlayerFragment.getMediaPlayer(owner.fragment).pause();
        }
        ArrayList<String> audioFiles = MediaUtils.audioFiles;
        if(audioFiles.contains(audioFiles.get(position)))
        {
            MediaUtils.deleteRecursive(new File(MediaUtils.audioFiles.get(position)));
            // Cleared before the rescan, so the list ends up holding only what the rescan adds.
            MediaUtils.audioFiles.clear();
            MediaUtils.scanAudioFiles(new File((new StringBuilder()).append(MediaUtils.storagePath).append("/VEditor/Audios/").toString()));
            owner.fragment.audioAdapter = new AudioListAdapter(owner.fragment.getActivity());
            owner.fragment.audioList.setAdapter(owner.fragment.audioAdapter);
            dialog.dismiss();
        }
    }

    public DeleteAudioClickListener(AudioItemClickListener audioitemclicklistener, int i, Dialog dialog1)
    {
        super();
        owner = audioitemclicklistener;
        position = i;
        dialog = dialog1;
    }
}
