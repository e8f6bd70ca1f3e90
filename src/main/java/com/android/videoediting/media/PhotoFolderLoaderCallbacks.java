/*
 * Loads the device's photos for the picker through a CursorLoader and groups them by MediaStore
 * bucket. onCreateLoader builds the query from the optional SHOW_GIF argument. onLoadFinished
 * walks the cursor once, adding each photo both to its bucket and to an all-photos folder. It then
 * hands the list to the result callback with the all-photos folder first, followed by the buckets
 * in the order their newest photo appears.
 */
package com.android.videoediting.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.videoediting.model.Photo;
import com.android.videoediting.model.PhotoFolder;
import com.welvinex.tikotiko.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the device's JPEG and PNG photos (and GIFs when the args say SHOW_GIF), newest first,
 * and hands them on grouped by folder, after a first folder that holds them all.
 */
public class PhotoFolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final Context context;
    private final PhotoFolderResultCallback resultCallback;

    public PhotoFolderLoaderCallbacks(Context context, PhotoFolderResultCallback resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null args behave the same as SHOW_GIF set to false.
        boolean showGif = args != null && args.getBoolean("SHOW_GIF", false);
        // There is one ? per MIME type, so selection and selectionArgs must keep the same count:
        // two without GIF and three with it.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        // This column order fixes the indexes read in onLoadFinished: 0 is the id, 1 the path, 2
        // the bucket id and 3 the bucket name.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        PhotoFolder all = new PhotoFolder();
        all.name = context.getString(R.string.slideshow_all_photos);
        // LinkedHashMap keeps buckets in first-seen order, and since rows arrive newest first,
        // each bucket's place follows its newest photo.
        Map<String, PhotoFolder> folders = new LinkedHashMap<>();
        if (data != null) {
            data.moveToPosition(-1);   // a loader hands the same cursor again after a restart
        }
        while (data != null && data.moveToNext()) {
            Photo photo = new Photo(data.getInt(0), data.getString(1));
            // A bucket id that was seen before reuses its folder, so each bucket appears once
            // however many rows it has.
            PhotoFolder folder = folders.get(data.getString(2));
            if (folder == null) {
                folder = new PhotoFolder();
                folder.id = data.getString(2);
                folder.name = data.getString(3);
                folders.put(folder.id, folder);
            }
            folder.photos.add(photo);
            all.photos.add(photo);
        }
        // A null cursor still yields a one-element list that holds an empty all-photos folder.
        List<PhotoFolder> list = new ArrayList<>();
        list.add(all);
        list.addAll(folders.values());
        resultCallback.photoList(list);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
