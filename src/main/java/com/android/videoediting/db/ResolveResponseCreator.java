/*
 * Rebuilds a ResolveResponse from a Parcel, reading headered fields up to the object's end
 * position and mapping ids 1 to 5 onto the constructor arguments in that order.
 */
package com.android.videoediting.db;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;

public final class ResolveResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // v marks where this object ends; reading stops there, and ensureAtEnd receives it after
        // the loop.
        int v = ParcelReader.validateObjectHeader(source);
        // Absent fields stay null or false, and versionCode stays 0.
        IBinder connectionService = null;
        com.google.android.gms.common.ConnectionResult connectionInfo = null;
        int versionCode = 0;
        boolean accountRequested = false;
        boolean allowLoad = false;
        while (source.dataPosition() < v) {
            int readInt = source.readInt();
            // The low 16 bits of each header select the field, so 0x00100003 masks to 3 and
            // decodes a ConnectionResult.
            switch (65535 & readInt) {
                case 1:
                    versionCode = ParcelReader.readInt(source, readInt);
                    break;
                case 2:
                    connectionService = ParcelReader.readIBinder(source, readInt);
                    break;
                case 3:
                    connectionInfo = ParcelReader.createParcelable(source, readInt, com.google.android.gms.common.ConnectionResult.CREATOR);
                    break;
                case 4:
                    accountRequested = ParcelReader.readBoolean(source, readInt);
                    break;
                case 5:
                    allowLoad = ParcelReader.readBoolean(source, readInt);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields do not stop the read.
                    ParcelReader.skipUnknownField(source, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(source, v);
        return new ResolveResponse(versionCode, connectionService, connectionInfo, accountRequested, allowLoad);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveResponse[size];
    }
}
