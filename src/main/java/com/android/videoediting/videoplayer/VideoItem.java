/*
 * A Parcelable wrapper around a single path. writeToParcel writes only the path, and the
 * package-private Parcel constructor reads it back in the same order.
 */
package com.android.videoediting.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the picker grid (MyVideoActivity): its file path. Rebuilt from a parcel by
 * VideoParcelCreator.
 */
public class VideoItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new VideoParcelCreator();
    public String path;

    public VideoItem(String path) {
        this.path = path;
    }

    VideoItem(Parcel parcel) {
        this.path = parcel.readString();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
