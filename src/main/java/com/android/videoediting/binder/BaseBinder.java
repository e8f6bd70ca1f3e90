/*
 * Gives a Binder subclass an interface token check on every app-defined call, so subclasses only
 * override dispatchTransaction and receive data already positioned after the token.
 */
package com.android.videoediting.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the hand-written binder stubs: checks the interface token of each call and hands the
 * call to dispatchTransaction.
 */
public class BaseBinder extends Binder implements IInterface {
    private final String descriptor;

    protected BaseBinder(String descriptor) {
        this.descriptor = descriptor;
        // Registers this object for its descriptor, so an in-process queryLocalInterface returns
        // it directly instead of a proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the app range are system transactions, such as interface queries, which
        // carry no token and are handed to Binder.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        return dispatchTransaction(code, data, reply, flags);
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
