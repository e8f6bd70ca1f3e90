/*
 * Opens the grid item at the bound position by passing the adapter's activity and that item's path
 * to VideoGridAdapter.openVideo.
 */
package com.android.videoediting.gallery;

import android.view.View;

public class VideoItemClickListener implements View.OnClickListener {

    public final VideoGridAdapter adapter;
    public final int position;

    public VideoItemClickListener(VideoGridAdapter videoGridAdapter, int position) {
       this.adapter = videoGridAdapter;
       this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openVideo(adapter.activity, adapter.items.get(position).path);
    }
}
