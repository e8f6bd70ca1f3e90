/*
 * Backs a ListView of saved videos with the shared MediaUtils.videoFiles list. Each row shows the
 * file name, and its menu view gets an ItemActionListener for that row. showItemMenu builds a new
 * bottom sheet on every call and gives each action a listener that holds this adapter and the row
 * position. The most recent sheet is kept in bottomSheet.
 */
package com.android.videoediting.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.videoediting.videoplayer.MediaUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welvinex.tikotiko.R;

import java.io.File;
import java.util.ArrayList;

/**
 * ListView adapter over MediaUtils.videoFiles, the video twin of AudioListAdapter. videoPaths is
 * that same list. Each row's "More" opens a bottom sheet with the actions for that video.
 */
public class VideoListAdapter extends BaseAdapter {

    /**
     * This is the same list object as MediaUtils.videoFiles, so entries added or removed there
     * show here once the adapter is notified.
     */
    public ArrayList<String> videoPaths;
    public Activity activity;
    /**
     * Holds only the sheet opened last, because each showItemMenu call replaces it.
     */
    public BottomSheetDialog bottomSheet;

    public VideoListAdapter(Activity activity) {
        videoPaths = MediaUtils.videoFiles;
        this.activity = activity;
    }

    public static Activity getActivity(VideoListAdapter adapter) {
        return adapter.activity;
    }

    public int getCount() {
        return videoPaths.size();
    }

    public Object getItem(int position) {
        return videoPaths.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when entries before a row are removed.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled row is reused as it is, and only a null convertView inflates a new layout.
        if (itemView == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.list_video_tmp, parent, false);
        }
        ((TextView) itemView.findViewById(R.id.txtVideoTitle)).setText(new File(videoPaths.get(position)).getName());
        // A new listener is set on every bind, replacing the one for the row's previous position,
        // so a recycled row never acts on an old index.
        itemView.findViewById(R.id.txtVideoMenu).setOnClickListener(new ItemActionListener(this, position));
        return itemView;
    }

    /**
     * Opens the bottom sheet of the video at position. Delete and close dismiss it.
     */
    public void showItemMenu(int position) {
        // A new dialog is built each time, so its listeners carry this call's position; for
        // example, a menu opened for row 2 plays, edits or deletes entry 2.
        bottomSheet = new BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_video_bottomsheet);
        bottomSheet.findViewById(R.id.sheet_play).setOnClickListener(new PlayVideoClickListener(this, position));
        bottomSheet.findViewById(R.id.sheet_edit).setOnClickListener(new EditVideoClickListener(this, position));
        bottomSheet.findViewById(R.id.sheet_rename).setOnClickListener(new RenameClickListener(this, position));
        bottomSheet.findViewById(R.id.sheet_share_all).setOnClickListener(new ShareAllClickListener(this, position));
        bottomSheet.findViewById(R.id.sheet_share).setOnClickListener(new ShareVideoItemListener(this, position));
        bottomSheet.findViewById(R.id.sheet_delete).setOnClickListener(new DeleteVideoClickListener(this, position));
        // The close action gets only the adapter and no position.
        bottomSheet.findViewById(R.id.sheet_close).setOnClickListener(new DismissClickListener(this));
        bottomSheet.show();
    }
}
