/*
 * Opens the adapter's per-item menu for the bound position when a row control is tapped.
 */
package com.android.videoediting.gallery;

import android.view.View;

public class ItemActionListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public ItemActionListener(VideoListAdapter videoListAdapter, int position) {

        this.adapter = videoListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showItemMenu(position);
    }

}
