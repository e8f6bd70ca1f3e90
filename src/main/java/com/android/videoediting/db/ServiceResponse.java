/*
 * Parcelable pair of a Bundle and a Feature array, written as fields 1 and 2 and read back by
 * ServiceResponseCreator. ServiceCallbacks takes the bundle from it when it completes init.
 */
package com.android.videoediting.db;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.safeparcel.AbstractSafeParcelable;

public final class ServiceResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new ServiceResponseCreator();
    public com.google.android.gms.common.Feature[] serviceInfos;
    public Bundle bundle;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelReader.beginObjectHeader(dest);
        ParcelReader.writeBundle(dest, 1, this.bundle, false);
        ParcelReader.writeTypedArray(dest, 2, this.serviceInfos, flags, false);
        ParcelReader.finishObjectHeader(dest, start);
    }

    public ServiceResponse(Bundle bundle, com.google.android.gms.common.Feature[] serviceInfos) {
        this.bundle = bundle;
        this.serviceInfos = serviceInfos;
    }

    /**
     * Leaves bundle and serviceInfos null until they are assigned.
     */
    public ServiceResponse() {

    }

}
