/*
 * Parcelable reply holding a version, a binder for a remote connection, a ConnectionResult and two
 * flags. writeToParcel writes them as field ids 1 to 5, and ResolveResponseCreator reads the same
 * ids back into the constructor. getRemoteService turns the raw binder into an AccountAccessor
 * interface when asked.
 */
package com.android.videoediting.db;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.safeparcel.AbstractSafeParcelable;

public class ResolveResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResolveResponse> CREATOR = new ResolveResponseCreator();
    public boolean accountRequested;
    public boolean allowLoad;
    public com.google.android.gms.common.ConnectionResult connectionInfo;
    /**
     * version is the only final field; the binder, the result and both flags can be reassigned
     * after construction.
     */
    public final int version;
    public IBinder connectionBinder;

    public ResolveResponse(int versionCode, IBinder connection, com.google.android.gms.common.ConnectionResult connectionInfo, boolean accountRequested, boolean allowLoad) {
        version = versionCode;
        connectionBinder = connection;
        this.connectionInfo = connectionInfo;
        this.accountRequested = accountRequested;
        this.allowLoad = allowLoad;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field write must stay between this call and finishObjectHeader, which receives the
        // start position returned here.
        int start = ParcelReader.beginObjectHeader(dest);
        ParcelReader.writeInt(dest, 1, version);
        ParcelReader.writeIBinder(dest, 2, connectionBinder, false);
        ParcelReader.writeParcelable(dest, 3, connectionInfo, flags, false);
        ParcelReader.writeBoolean(dest, 4, accountRequested);
        ParcelReader.writeBoolean(dest, 5, allowLoad);
        ParcelReader.finishObjectHeader(dest, start);
    }

    public AccountAccessor getRemoteService() {
        // The binder is wrapped through AccountAccessor.Stub.asInterface on each call; this object
        // keeps no reference to the result.
        return AccountAccessor.Stub.asInterface(this.connectionBinder);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResolveResponse)) {
            return false;
        }
        ResolveResponse resolveResponse = (ResolveResponse) other;
        // Equality looks only at connectionInfo and the remote service, ignoring version,
        // accountRequested and allowLoad. connectionInfo must be non-null on this side because its
        // equals is called directly.
        return this.connectionInfo.equals(resolveResponse.connectionInfo) && getRemoteService().equals(resolveResponse.getRemoteService());
    }
}
