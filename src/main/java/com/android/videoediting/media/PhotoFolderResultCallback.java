/*
 * Receiver of the grouped photo folders that PhotoFolderLoaderCallbacks passes on after each load.
 */
package com.android.videoediting.media;

import com.android.videoediting.model.PhotoFolder;

import java.util.List;

/**
 * Receives the photo folders once the MediaStore query has finished.
 */
public interface PhotoFolderResultCallback {
    void photoList(List<PhotoFolder> folderList);
}
