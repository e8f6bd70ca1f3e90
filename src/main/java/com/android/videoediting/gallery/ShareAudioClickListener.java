package com.android.videoediting.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvinex.tikotiko.R;

import java.io.File;

/**
 * Shares the audio file at a fixed list position through the system chooser.
 */
public class ShareAudioClickListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    /**
     * The position is fixed when the row is bound, so it indexes whatever audioPaths holds at
     * click time.
     */
    public final int position;

    public ShareAudioClickListener(AudioListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, AudioListAdapter.getActivity(adapter).getApplicationContext().getResources().getString(R.string.app_name));

        Uri mediaPath = Uri.parse(adapter.audioPaths.get(position));
        File file = new File(mediaPath.getPath());
        mediaPath = Uri.fromFile(file);

        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, mediaPath);
        AudioListAdapter.getActivity(adapter).startActivity(Intent.createChooser(intent, "Share Audio using"));

    }
}
