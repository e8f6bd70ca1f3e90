/*
 * Passes the video path at the bound index of MediaUtils.videoFiles to AdManager.shareVideo,
 * together with the adapter's activity and the label "All".
 */
package com.android.videoediting.gallery;

import android.view.View;

import com.android.videoediting.ads.AdManager;
import com.android.videoediting.videoplayer.MediaUtils;

import java.io.File;

public class ShareAllClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public ShareAllClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        String videoPath = MediaUtils.videoFiles.get(position);
        String videoTitle = new File(videoPath).getName();
        AdManager.shareVideo(VideoListAdapter.getActivity(adapter), videoPath, "All");
    }
}
