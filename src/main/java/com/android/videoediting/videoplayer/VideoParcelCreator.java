package com.android.videoediting.videoplayer;

import android.os.Parcel;

/**
 * Rebuilds VideoItem instances from a parcel. newArray returns an array of size null slots.
 */
public final class VideoParcelCreator
		implements android.os.Parcelable.Creator
{

    public VideoParcelCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return new VideoItem(parcel);
    }

    public Object[] newArray(int size)
    {
        return new VideoItem[size];
    }
}
