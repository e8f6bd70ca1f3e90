/*
 * Binder callback interface whose Stub decodes incoming transactions and forwards them to
 * BaseClient.ClientCallbacks. Code 1 delivers a status, a binder and a bundle to
 * onPostInitComplete. Code 2 is only read and logged. Code 3 also gives a ServiceResponse to the
 * client before init completes with that response's bundle.
 */
package com.android.videoediting.db;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.binder.BaseBinder;
import com.android.videoediting.binder.ParcelHelper;

public interface ServiceCallbacks extends IInterface {

    /**
     * Each handler casts this to BaseClient.ClientCallbacks, so a concrete subclass must implement
     * that type or dispatch fails with a ClassCastException.
     */
    public static abstract class Stub extends BaseBinder implements ServiceCallbacks {

        public Stub() {
            super("com.google.android.gms.common.internal.IGmsCallbacks");
        }

        @Override
        public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            switch (code) {
                case 1: {
                    // Reads must follow the sender's order: the status int, then the strong
                    // binder, then the bundle.
                    int statusCode = data.readInt();
                    IBinder binder = data.readStrongBinder();
                    Bundle bundle = ParcelHelper.createParcelable(data, Bundle.CREATOR);
                    ((BaseClient.ClientCallbacks) this).onPostInitComplete(statusCode, binder, bundle);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    // The int and the bundle are read only to consume the parcel; the call is
                    // logged and then acknowledged with no exception.
                    data.readInt();
                    Bundle bundle = ParcelHelper.createParcelable(data, Bundle.CREATOR);
                    BaseClient.ClientCallbacks callbacks = (BaseClient.ClientCallbacks) this;
                    Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    int statusCode = data.readInt();
                    IBinder binder = data.readStrongBinder();
                    ServiceResponse response = ParcelHelper.createParcelable(data, ServiceResponse.CREATOR);
                    BaseClient.ClientCallbacks callbacks = (BaseClient.ClientCallbacks) this;
                    // Needs a non-null client; the check's message says this path may run only
                    // once per getRemoteService call.
                    ParcelReader.checkNotNull(callbacks.client, "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
                    ParcelReader.checkNotNull(response);
                    // Hand the connection info to the client before completing the init with its bundle.
                    BaseClient.setConnectionInfo(callbacks.client, response);
                    callbacks.onPostInitComplete(statusCode, binder, response.bundle);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes return false, so this stub does not handle the transaction.
                default: {
                    return false;
                }
            }
        }

    }
}
