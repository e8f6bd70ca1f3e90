/*
 * Opens EditorActivity for the video at the bound index of MediaUtils.videoFiles, passing its path
 * as the "videofilename" extra. The intent is built with the application context but started from
 * the adapter's activity. The path is read at click time, so it follows whatever the shared list
 * holds then.
 */
package com.android.videoediting.gallery;

import android.content.Intent;
import android.view.View;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.activity.EditorActivity;

public class EditVideoClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public EditVideoClickListener(VideoListAdapter videoListAdapter, int position) {
        this.adapter = videoListAdapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // Sets the shared fromVideoList flag before the editor starts.
        MediaUtils.fromVideoList = true;
        Intent intent = new Intent(VideoListAdapter.getActivity(adapter).getApplicationContext(), EditorActivity.class);
        intent.putExtra("videofilename", MediaUtils.videoFiles.get(position));
        VideoListAdapter.getActivity(adapter).startActivity(intent);

    }

}
