/*
 * Closes the adapter's bottom sheet and does nothing else, for a cancel-style option in that
 * sheet.
 */
package com.android.videoediting.gallery;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;

    @Override
    public void onClick(View view) {
        adapter.bottomSheet.dismiss();
    }

    public DismissClickListener(VideoListAdapter videoListAdapter) {
        this.adapter = videoListAdapter;
    }

}
