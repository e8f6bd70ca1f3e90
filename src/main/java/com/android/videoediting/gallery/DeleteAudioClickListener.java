/*
 * Deletes the audio file at the bound index of MediaUtils.audioFiles through deleteRecursive. It
 * then clears that shared list and rescans the VEditor/Audios folder under storagePath to rebuild
 * it. Finally it notifies the adapter so the ListView redraws from the refreshed list.
 */
package com.android.videoediting.gallery;

import android.view.View;

import com.android.videoediting.videoplayer.MediaUtils;

import java.io.File;

public class DeleteAudioClickListener implements View.OnClickListener {
    public final AudioListAdapter adapter;
    public final int position;

    public DeleteAudioClickListener(AudioListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // An index at or past the list's current size throws here before anything is deleted.
        if (MediaUtils.audioFiles.contains(MediaUtils.audioFiles.get(position))){
            MediaUtils.deleteRecursive(new File(MediaUtils.audioFiles.get(position)));

            MediaUtils.audioFiles.clear();
            MediaUtils.scanAudioFiles(new File(MediaUtils.storagePath + "/VEditor/Audios/"));
            adapter.notifyDataSetChanged();
        }
    }
}
