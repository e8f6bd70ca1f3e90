/*
 * Mutable holder for one bucket: its id, display name, cover path and a photo list that starts out
 * empty rather than null.
 */
package com.android.videoediting.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (MediaStore bucket) of photos, newest first; its cover is its newest photo.
 */
public class PhotoFolder {
    public String id;
    public String name;
    public String coverPath;
    public List<Photo> photos = new ArrayList<>();
}
