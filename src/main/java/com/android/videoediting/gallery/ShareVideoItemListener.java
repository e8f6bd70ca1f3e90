/*
 * Builds a SEND intent with the video as EXTRA_STREAM and lets the user pick a target app through
 * a chooser. The content Uri comes from FileProvider using the authority formed from the package
 * name plus ".provider". FileProvider throws IllegalArgumentException if the file lies outside the
 * paths configured for that authority. The read-URI grant lets the receiving app open the content
 * Uri.
 */
package com.android.videoediting.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares videoPaths at the bound position as video/*, through a GenericFileProvider content Uri.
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
        Uri mediaPath = FileProvider.getUriForFile(VideoListAdapter.getActivity(adapter), VideoListAdapter.getActivity(adapter).getPackageName() + ".provider", new File(adapter.videoPaths.get(position)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, mediaPath);
        VideoListAdapter.getActivity(adapter).startActivity(Intent.createChooser(share, "Share Video using"));

    }
}
