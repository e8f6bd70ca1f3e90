/*
 * Fixes describeContents at 0 for every subclass, meaning no file descriptors are flagged, and
 * final keeps subclasses from changing it.
 */
package com.android.videoediting.safeparcel;

import android.os.Parcelable;

/**
 * Base of the safe-parcel classes, which write their own fields with ParcelReader.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
