/*
 * Adapts a list of PhotoFolder entries, held by reference rather than copied, into one-line text
 * rows showing each folder's name and photo count.
 */
package com.android.videoediting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.videoediting.model.PhotoFolder;

import java.util.List;

/**
 * Rows of the picker's folder popup: each folder's name and photo count.
 */
public class FolderListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoFolder> folders;

    public FolderListAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform simple_list_item_1 layout has a TextView as its root, so both a recycled
        // row and a newly inflated one can be cast directly.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        PhotoFolder folder = folders.get(position);
        // The count is read on each bind. For example, a folder named Camera with 12 photos shows
        // Camera (12).
        row.setText(folder.name + " (" + folder.photos.size() + ")");
        return row;
    }
}
