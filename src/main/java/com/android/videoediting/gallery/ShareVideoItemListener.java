package com.android.videoediting.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shares videoPaths at the bound position as audio/mp3, passing the stored path parsed as a Uri.
 */
public class ShareVideoItemListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public ShareVideoItemListener(VideoListAdapter videoListAdapter, int position) {
        this.adapter = videoListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent share = new Intent("android.intent.action.SEND");
        Uri mediaPath = Uri.parse(adapter.videoPaths.get(position));

        share.setType("audio/mp3");
        share.putExtra(Intent.EXTRA_STREAM, mediaPath);
        VideoListAdapter.getActivity(adapter).startActivity(Intent.createChooser(share, "Share Video using"));

    }
}
