/*
 * Builds the explicit intent that starts PhotoPickerActivity from any context, and adds no extras
 * or flags of its own.
 */
package com.android.videoediting.gc;

import android.content.Context;
import android.content.Intent;

import com.welvinex.tikotiko.videomaker.slideshow.PhotoPickerActivity;

/**
 * The intent that opens the photo picker.
 */
public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }
}
