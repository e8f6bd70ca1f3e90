package com.android.videoediting.gallery;

import android.view.View;

/**
 * Opens the video at the bound position. items is read at click time.
 */
public class VideoItemClickListener implements android.view.View.OnClickListener {

    public final VideoGridAdapter adpater;
    public final int position;

    public VideoItemClickListener(VideoGridAdapter videoGridAdapter, int position) {
       this.adpater = videoGridAdapter;
       this.position = position;
    }

    @Override
    public void onClick(View v) {
        adpater.openVideo(adpater.activity, adpater.items.get(position).path);
    }
}
