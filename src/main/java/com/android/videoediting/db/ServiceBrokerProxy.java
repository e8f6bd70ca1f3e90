/*
 * Client-side proxy that makes one getService call over a remote IBinder. It writes the interface
 * token, the callbacks binder and an optional request into a Parcel, then does a blocking transact
 * and checks the reply for an exception.
 */
package com.android.videoediting.db;

import android.os.IBinder;
import android.os.Parcel;

public final class ServiceBrokerProxy implements ServiceBroker {
    public final IBinder remote;

    public ServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void getService(ServiceCallbacks callbacks, GetServiceRequest request) {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                // A null callbacks object is sent as a null binder rather than rejected.
                _data.writeStrongBinder(callbacks != null ? callbacks.asBinder() : null);
                // The leading 1 or 0 tells the reader whether a request follows; a null request
                // writes only the 0.
                if (request != null) {
                    _data.writeInt(1);
                    request.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                // Flags 0 makes this a two-way call that waits for the reply, so readException can
                // rethrow an exception the remote side wrote.
                this.remote.transact(46, _data, _reply, 0);
                _reply.readException();
            } finally {
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable thrown) {
            // Every throwable is rethrown as it is, which is why getService declares no
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as a RemoteException from transact) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
