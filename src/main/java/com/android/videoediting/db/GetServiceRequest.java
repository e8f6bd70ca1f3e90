/*
 * Parcelable request sent when a client asks for a service. It names the service id and carries
 * the caller's package, account or account-accessor binder, scopes, extras and feature lists.
 * Clients use the one-argument constructor, which fills in defaults. The full constructor rebuilds
 * a request from parcelled fields, and writeToParcel writes each field under a fixed numeric id.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.google.android.gms.common.Feature;
import com.android.videoediting.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.api.Scope;

/**
 * Request object for the getService interface for clients to connect to
 * a service side implementation.
 */
public class GetServiceRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<GetServiceRequest> CREATOR =
            new GetServiceRequestCreator();
    public final int version;
    public final int serviceId;
    public int clientVersion;
    public String packageName;
    public IBinder accountAccessor;
    public Scope[] scopes;
    public Bundle extras;
    public Account account;
    public Feature[] features;
    public Feature[] requiredFeatures;
    public boolean authorized;

    /**
     * Defaults to version 4, client version 12451000 and authorized true. Every other field starts
     * null until the caller sets it.
     */
    public GetServiceRequest(int serviceId) {
        version = 4;
        clientVersion = 12451000;
        this.serviceId = serviceId;
        authorized = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The start position returned here is handed back to finishObjectHeader after the last
        // field to close the object. No field is written under id 9.
        int start = ParcelReader.beginObjectHeader(dest);
        ParcelReader.writeInt(dest, 1, version);
        ParcelReader.writeInt(dest, 2, serviceId);
        ParcelReader.writeInt(dest, 3, clientVersion);
        ParcelReader.writeString(dest, 4, packageName, false);
        ParcelReader.writeIBinder(dest, 5, accountAccessor, false);
        ParcelReader.writeTypedArray(dest, 6, scopes, flags, false);
        ParcelReader.writeBundle(dest, 7, extras, false);
        ParcelReader.writeParcelable(dest, 8, account, flags, false);
        ParcelReader.writeTypedArray(dest, 10, features, flags, false);
        ParcelReader.writeTypedArray(dest, 11, requiredFeatures, flags, false);
        ParcelReader.writeBoolean(dest, 12, authorized);
        ParcelReader.finishObjectHeader(dest, start);
    }

    public GetServiceRequest(int version, int serviceId, int clientVersion, String packageName,
            IBinder accountAccessor, Scope[] scopes, Bundle extras, Account account,
            Feature[] features, Feature[] requiredFeatures, boolean authorized) {
        this.version = version;
        this.serviceId = serviceId;
        this.clientVersion = clientVersion;
        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }
        // For a version below 2, the account is fetched from the accessor binder and the binder
        // itself is not kept. Version 2 and up store both as given. Example: version 1 with a
        // non-null accessor leaves accountAccessor null and sets account from
        // AccountHelper.getAccount; a null accessor leaves account null.
        if (version < 2) {
            this.account = accountAccessor != null ? AccountHelper
                    .getAccount(AccountAccessor.Stub.asInterface(accountAccessor)) : null;
        } else {
            this.accountAccessor = accountAccessor;
            this.account = account;
        }
        this.scopes = scopes;
        this.extras = extras;
        this.features = features;
        this.requiredFeatures = requiredFeatures;
        this.authorized = authorized;
    }
}
