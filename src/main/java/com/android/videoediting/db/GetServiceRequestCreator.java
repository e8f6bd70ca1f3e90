/*
 * Decodes a GetServiceRequest from a Parcel. The low 16 bits of each field header select one of
 * eleven known ids, and the matching value is read into a local variable. When the loop reaches
 * the end position from the object header, all locals go to the GetServiceRequest constructor.
 * Fields that never appear keep their defaults of null, 0 or false.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.google.android.gms.common.api.Scope;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // The returned position bounds the loop and is passed again to ensureAtEnd once the loop
        // ends.
        int v = ParcelReader.validateObjectHeader(source);
        com.google.android.gms.common.Feature[] features = null;
        com.google.android.gms.common.Feature[] requiredFeatures = null;
        Account account = null;
        String packageName = null;
        Bundle bundle = null;
        Scope[] scopes = null;
        IBinder accountAccessor = null;
        int serviceId = 0;
        int clientVersion = 0;
        int version = 0;
        boolean authorized = false;
        while (source.dataPosition() < v) {
            int readInt = source.readInt();
            // Masking with 65535 keeps the low 16 bits, so a header of 0x0004000A selects id 10.
            switch (65535 & readInt) {
                case 1:
                    version = ParcelReader.readInt(source, readInt);
                    break;
                case 2:
                    serviceId = ParcelReader.readInt(source, readInt);
                    break;
                case 3:
                    clientVersion = ParcelReader.readInt(source, readInt);
                    break;
                case 4:
                    packageName = ParcelReader.readString(source, readInt);
                    break;
                case 5:
                    accountAccessor = ParcelReader.readIBinder(source, readInt);
                    break;
                case 6:
                    scopes = ParcelReader.createTypedArray(source, readInt, Scope.CREATOR);
                    break;
                case 7:
                    bundle = ParcelReader.createBundle(source, readInt);
                    break;
                case 8:
                    account = ParcelReader.createParcelable(source, readInt, Account.CREATOR);
                    break;
                case 10:
                    // Ids 10 and 11 decode the same type, so only their case labels keep
                    // features and requiredFeatures apart.
                    features = ParcelReader.createTypedArray(source, readInt, com.google.android.gms.common.Feature.CREATOR);
                    break;
                case 11:
                    requiredFeatures = ParcelReader.createTypedArray(source, readInt, com.google.android.gms.common.Feature.CREATOR);
                    break;
                case 12:
                    authorized = ParcelReader.readBoolean(source, readInt);
                    break;
                // There is no case for id 9, so a field with that id is skipped here like any
                // unknown id, and later ids are still read.
                default:
                    ParcelReader.skipUnknownField(source, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(source, v);
        // The arguments follow id order (1 to 8, then 10 to 12), not the order the locals were
        // declared in above.
        return new GetServiceRequest(version, serviceId, clientVersion, packageName, accountAccessor, scopes, bundle, account, features, requiredFeatures, authorized);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
