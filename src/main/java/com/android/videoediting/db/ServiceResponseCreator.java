/*
 * Reads a ServiceResponse from a Parcel up to the end position from the object header. Id 1
 * becomes the bundle, id 2 becomes the Feature array, and any other id is skipped.
 */
package com.android.videoediting.db;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;

public final class ServiceResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        int v = ParcelReader.validateObjectHeader(source);
        // A field the sender left out stays null in the result.
        Bundle bundle = null;
        com.google.android.gms.common.Feature[] serviceInfos = null;
        while (source.dataPosition() < v) {
            int readInt = source.readInt();
            // Only the low 16 bits pick the id, so 0x00200001 masks to 1 and decodes the bundle.
            switch (65535 & readInt) {
                case 1:
                    bundle = ParcelReader.createBundle(source, readInt);
                    break;
                case 2:
                    serviceInfos = ParcelReader.createTypedArray(source, readInt, com.google.android.gms.common.Feature.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(source, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(source, v);
        return new ServiceResponse(bundle, serviceInfos);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceResponse[size];
    }
}
