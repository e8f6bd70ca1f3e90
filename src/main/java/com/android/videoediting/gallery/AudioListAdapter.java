/*
 * Lists the audio file paths held in MediaUtils.audioFiles as ListView rows. The list is shared by
 * reference, so a delete listener that clears and rescans it is reflected here once
 * notifyDataSetChanged runs. getView inflates a row or reuses one, and keeps its views in an
 * AudioViewHolder stored as the row's tag. It then fills in the title and size and attaches fresh
 * share and delete listeners for the current position. The share and delete listeners reach the
 * activity through the static getActivity accessor.
 */
package com.android.videoediting.gallery;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.videoediting.utils.StringUtils;
import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;

import java.io.File;
import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter {

    public ArrayList<String> audioPaths;
    public Activity activity;



    public AudioListAdapter(Activity activity) {
        // This aliases the static list rather than copying it, so the adapter always sees the
        // latest scan.
        audioPaths = MediaUtils.audioFiles;
        new MediaMetadataRetriever();
        this.activity = activity;
    }

    /**
     * Static accessor used by the click listeners to start intents from this adapter's activity.
     */
    public static Activity getActivity(AudioListAdapter adapter) {
        return adapter.activity;
    }

    public int getCount() {
        return audioPaths.size();
    }

    /**
     * Returns the boxed position, not the path; callers needing the path read audioPaths directly.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        AudioViewHolder holder = null;
        try {
            DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (convertView == null) {
                itemView = LayoutInflater.from(this.activity).inflate(R.layout.list_audio_tmp, parent, false);
                holder = new AudioViewHolder();
                try {
                    ImageView videoIcon = itemView.findViewById(R.id.imgIconVideo);
                    holder.shareIcon = itemView.findViewById(R.id.imgIconshare);
                    holder.deleteIcon = itemView.findViewById(R.id.img_delete);
                    holder.titleText = itemView.findViewById(R.id.txtAudioTitle);
                    holder.sizeText = itemView.findViewById(R.id.txtSize);
                    itemView.setTag(holder);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex1) {
                    // the holder is read back from the view's tag below
                } catch (RuntimeException ex2) {
                    // If holder setup throws a runtime exception other than the two listed, this
                    // block fills the row and returns early, so that row gets the share listener
                    // but not the delete listener.
                    String videoTitle = StringUtils.getTextBetween(audioPaths.get(position), "/", ".");
                    if (videoTitle.length() > 22) {
                        videoTitle = videoTitle.substring(0, 19) + "..";
                    }
                    holder.titleText.setText(videoTitle);

                    int sz = (int) (new File(audioPaths.get(position)).length() / 1024L);
                    if (sz > 1024) {
                        holder.sizeText.setText((sz / 1024) + " MB");
                    } else if (sz > 0) {
                        holder.sizeText.setText(sz + " KB");
                    } else {
                        holder.sizeText.setText(this.activity.getString(R.string.lbl_unknown));
                    }

                    // The listener captures the position now, so it acts on whatever path sits at
                    // that index when clicked.
                    holder.shareIcon.setOnClickListener(new ShareAudioClickListener(this, position));
                    return itemView;
                }
            }
            // A reused row carries the holder that was set as its tag when it was first inflated.
            holder = (AudioViewHolder) itemView.getTag();
            String videoTitle = StringUtils.getTextBetween(audioPaths.get(position), "/", ".");
            // Titles over 22 characters are cut to the first 19 plus "..": a 30-character name
            // becomes 21 characters.
            if (videoTitle.length() > 22) {
                videoTitle = videoTitle.substring(0, 19) + "..";
            }
            holder.titleText.setText(videoTitle);

            // Size is whole kilobytes by integer division. A missing file has length 0 and so
            // falls to the unknown label. For example, 3,500,000 bytes gives 3417 KB, which is
            // shown as 3 MB.
            int sz = (int) (new File(audioPaths.get(position)).length() / 1024L);
            if (sz > 1024) {
                holder.sizeText.setText((sz / 1024) + " MB");
            } else if (sz > 0 && sz <= 1024) {
                holder.sizeText.setText(sz + " KB");
            } else {
                holder.sizeText.setText(this.activity.getString(R.string.lbl_unknown));
            }

            // On this path, share uses ShareAudioItemListener.
            holder.shareIcon.setOnClickListener(new ShareAudioItemListener(this, position));

        } catch (IllegalArgumentException | StringIndexOutOfBoundsException ex1) {
            // only the delete listener below is attached
        } catch (RuntimeException ex2) {
            // Same title and size formatting as above, reached when the main path throws a runtime
            // exception that is not one of the two listed first.
            String videoTitle = StringUtils.getTextBetween(audioPaths.get(position), "/", ".");
            if (videoTitle.length() > 22) {
                videoTitle = videoTitle.substring(0, 19) + "..";
            }
            holder.titleText.setText(videoTitle);

            int sz = (int) (new File(audioPaths.get(position)).length() / 1024L);
            if (sz > 1024) {
                holder.sizeText.setText((sz / 1024) + " MB");
            } else if (sz > 0 && sz <= 1024) {
                holder.sizeText.setText(sz + " KB");
            } else {
                holder.sizeText.setText(this.activity.getString(R.string.lbl_unknown));
            }
        }
        // A new delete listener is set on every bind so that recycled rows delete the item now
        // shown, not an earlier one.
        holder.deleteIcon.setOnClickListener(new DeleteAudioClickListener(this, position));
        return itemView;
    }
    static class AudioViewHolder {
        public TextView sizeText;
        public ImageView deleteIcon;
        public ImageView shareIcon;
        public TextView titleText;
        
        public AudioViewHolder() {
        }
    }
}
