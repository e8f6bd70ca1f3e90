/*
 * When a picture in the touch-drag picker is tapped, decodes the matching drawable into
 * sourceBitmap and shows it through showCapturedBitmap. It then refreshes the play or pause label
 * and closes the dialog.
 */
package com.android.videoediting.listeners;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.android.videoediting.gallery.ImageResources;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.TouchDragActivity;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

public class ImageItemClickListener implements AdapterView.OnItemClickListener {
    public final TouchDragActivity activity;

    public ImageItemClickListener(TouchDragActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int pos, long id) {
        // pos indexes ImageResources.resourceIds directly, so the grid's items must be in the same
        // order and no more numerous than that array.
        activity.sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), ImageResources.resourceIds[pos]);
        activity.showCapturedBitmap(activity.sourceBitmap);
        if (K4LVideoTrimmer.videoView.isPlaying())
            activity.addButton.setText(R.string.btn_pause);
        else
            activity.addButton.setText(R.string.btn_play);
        activity.dialog.dismiss();
    }
}
