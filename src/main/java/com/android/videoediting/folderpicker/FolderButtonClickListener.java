/*
 * Toggles the folder popup on each click of the folder button: a popup that is showing is
 * dismissed, and a hidden one is sized against the root view and then shown.
 */
package com.android.videoediting.folderpicker;

import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

import com.welvinex.tikotiko.videomaker.slideshow.fragment.PhotoPickerFragment;

/**
 * The folder button opens the folder popup over 80% of the picker's height, or closes it.
 */
public class FolderButtonClickListener implements View.OnClickListener {
    private final ListPopupWindow popup;
    private final View rootView;

    /**
     * The fragment argument is accepted but not kept.
     */
    public FolderButtonClickListener(PhotoPickerFragment fragment, ListPopupWindow popup, View rootView) {
        this.popup = popup;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            // The height is read at click time, so it follows the root view's current size; a 1000
            // px root gives Math.round(800.0) = 800 px.
            popup.setHeight(Math.round(rootView.getHeight() * 0.8f));
            popup.show();
        }
    }
}
