/*
 * Static helper for reading a Parcelable written behind a presence flag int, so that the object
 * may be absent.
 */
package com.android.videoediting.binder;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {

    /** Reads a presence int, then the object if it is not 0; 0 gives null. */
    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
