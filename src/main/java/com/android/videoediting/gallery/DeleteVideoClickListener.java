/*
 * Dismisses the adapter's bottom sheet first, then deletes the video at the bound index of
 * MediaUtils.videoFiles. After that it clears the shared list, rescans VEditor/Videos under
 * storagePath, and notifies the adapter so the list redraws.
 */
package com.android.videoediting.gallery;

import android.view.View;

import com.android.videoediting.videoplayer.MediaUtils;

import java.io.File;

public class DeleteVideoClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {

        adapter.bottomSheet.dismiss();

        if (MediaUtils.videoFiles.contains(MediaUtils.videoFiles.get(position))){
            MediaUtils.deleteRecursive(new File(MediaUtils.videoFiles.get(position)));

            MediaUtils.videoFiles.clear();
            MediaUtils.scanVideoFiles(new File(MediaUtils.storagePath + "/VEditor/Videos/"));
            adapter.notifyDataSetChanged();
        }

    }

    public DeleteVideoClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
