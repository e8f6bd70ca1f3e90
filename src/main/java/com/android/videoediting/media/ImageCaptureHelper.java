/*
 * Drives one camera capture. createCaptureIntent picks a time-stamped JPEG path under the external
 * Pictures folder, records it in currentPhotoPath, and returns an ACTION_IMAGE_CAPTURE intent that
 * lets the camera write there through a FileProvider Uri. After the capture, addToGallery asks the
 * media scanner to index that same path. saveState and restoreState carry currentPhotoPath across
 * recreation of the caller, so addToGallery still finds the path set by createCaptureIntent.
 */
package com.android.videoediting.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera capture for the picker: the photo goes to a new file in the Pictures folder, handed to
 * the camera app through the app's file provider; afterwards the media scanner is told of it.
 */
public class ImageCaptureHelper {
    private static final String KEY_PHOTO_PATH = "currentPhotoPath";
    private final Context context;
    public String currentPhotoPath;

    public ImageCaptureHelper(Context context) {
        this.context = context;
    }

    public Intent createCaptureIntent() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // If a missing directory cannot be created, an IOException is thrown before any path is
        // recorded.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // File names have one-second resolution, so two captures in the same second share a name
        // and the second writes over the first.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        currentPhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        // Without the write grant the camera app cannot save into the provider Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public void addToGallery() {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // addToGallery needs a path set by createCaptureIntent or restoreState, because new
        // File(null) throws a NullPointerException.
        scan.setData(Uri.fromFile(new File(currentPhotoPath)));
        context.sendBroadcast(scan);
    }

    public void saveState(Bundle outState) {
        // Nothing is stored before the first capture, and restoreState then leaves the field null.
        if (currentPhotoPath != null) {
            outState.putString(KEY_PHOTO_PATH, currentPhotoPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            currentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }
}
