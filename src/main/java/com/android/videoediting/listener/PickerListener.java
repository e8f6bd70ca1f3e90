/*
 * Callback that receives the number of photos selected after each change, e.g. 3 after a third
 * pick.
 */
package com.android.videoediting.listener;

/**
 * Told by the photo grid each time a photo is selected or unselected.
 */
public interface PickerListener {
    void onItemCheck(int selectedCount);
}
