/*
 * Shows VideoItem thumbnails in a grid, on top of the list and inflater held by BaseListAdapter.
 * Each bind sizes the thumbnail to imageSize square, loads the item's path through Glide with a
 * placeholder, and attaches a click listener for that position. A click reaches openVideo, which
 * either returns the path to a waiting merge screen or opens the editor. The activity is finished
 * in both cases.
 */
package com.android.videoediting.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.android.videoediting.videoplayer.VideoItem;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.EditorActivity;
import com.welvinex.tikotiko.activity.MergeVideoActivity;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseListAdapter<VideoItem> {

    public VideoGridAdapter(Activity activity, ArrayList<VideoItem> items) {
        super(activity, items);
    }

    public void openVideo(Activity activity, String videofilename) {
        // While picking for a merge, the path returns as the result under "videofilemerge", with
        // "position" set to 13.
        if (MergeVideoActivity.isPickingVideo){
            Intent mergeIntent = new Intent();
            mergeIntent.putExtra("videofilemerge", videofilename);
            mergeIntent.putExtra("position", 13);
            activity.setResult(Activity.RESULT_OK,mergeIntent);
        } else {
            Intent intent = new Intent(activity, EditorActivity.class);
            intent.putExtra("videofilename", videofilename);
            activity.startActivity(intent);
        }
        // The activity finishes in both branches; in the merge case this delivers the result set
        // just above.
        activity.finish();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VideoViewHolder holder;
        // A new row gets a holder stored as its tag, and a recycled row reads that holder back, so
        // the thumbnail lookup runs once per row.
        if (view == null) {
            view = this.inflater.inflate(R.layout.myvideo_gridrow, null);
            holder = new VideoViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.image_view_image_select);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }
        // Width and height are both set to imageSize, which keeps every thumbnail square.
        holder.thumbnail.getLayoutParams().width = this.imageSize;
        holder.thumbnail.getLayoutParams().height = this.imageSize;
        Glide.with(this.activity).load(this.items.get(position).path).placeholder(R.drawable.video_placeholder).into(holder.thumbnail);
        // A fresh listener each bind ties a recycled row to the item it now shows.
        view.setOnClickListener(new VideoItemClickListener(this, position));

        return view;
    }

    private static class VideoViewHolder {
        public ImageView thumbnail;

    }
}
