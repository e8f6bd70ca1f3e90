/*
 * Handles a pick in the folder popup. It closes the popup, labels the folder button with the
 * folder's name, points the fragment's photo adapter at that folder and redraws the grid.
 */
package com.android.videoediting.folderpicker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.appcompat.widget.ListPopupWindow;

import com.android.videoediting.adapter.PhotoGridAdapter;
import com.welvinex.tikotiko.videomaker.slideshow.fragment.PhotoPickerFragment;

/**
 * A folder picked in the popup: the grid shows its photos and the button its name.
 */
public class FolderItemClickListener implements AdapterView.OnItemClickListener {
    private final PhotoPickerFragment fragment;
    private final ListPopupWindow popup;
    private final Button button;

    public FolderItemClickListener(PhotoPickerFragment fragment, ListPopupWindow popup, Button button) {
        this.fragment = fragment;
        this.popup = popup;
        this.button = button;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        PhotoGridAdapter adapter = fragment.getPhotoAdapter();
        // position indexes adapter.folders directly, so the popup's rows must be in the same order
        // as that list.
        button.setText(adapter.folders.get(position).name);
        adapter.currentFolderIndex = position;
        // The index change alone does not redraw the grid; the grid shows the new folder only
        // after this notify.
        adapter.notifyDataSetChanged();
    }
}
