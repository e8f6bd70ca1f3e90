/*
 * Shares one audio file from the adapter's list. A click builds an ACTION_SEND intent whose stream
 * is a FileProvider content Uri for the path at position, grants read access on it, and starts a
 * chooser from the adapter's activity.
 */
package com.android.videoediting.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * AudioListAdapter attaches this on its normal binding path. It shares the entry as audio/mp3.
 */
public class ShareAudioItemListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    /**
     * The position is fixed when the listener is made, and it indexes adapter.audioPaths only when
     * clicked.
     */
    public final int position;

    public ShareAudioItemListener(AudioListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);

        // The stored path goes out as a GenericFileProvider content Uri that the receiver may read.
        Uri mediaPath = FileProvider.getUriForFile(AudioListAdapter.getActivity(adapter), AudioListAdapter.getActivity(adapter).getPackageName() + ".provider", new File(adapter.audioPaths.get(position)));
        // Without this grant the receiving app cannot open the content Uri it is handed.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        share.setType("audio/mp3");
        share.putExtra(Intent.EXTRA_STREAM, mediaPath);
        AudioListAdapter.getActivity(adapter).startActivity(Intent.createChooser(share, "Share Video using"));

    }
}
