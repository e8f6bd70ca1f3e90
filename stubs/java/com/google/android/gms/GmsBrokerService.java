// Stand-in for the Google Play services app's service broker (IGmsServiceBroker), which Play
// services clients bind to. This machine has no Play services; only tests bind to this service
// (it is not in the manifest), registering it for the client's bind intent.
package com.google.android.gms;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.videoediting.db.GetServiceRequest;

/**
 * Answers every getService call (transaction 46) at once with status 0 and {@link #service}, a
 * binder whose interface descriptor is {@link #SERVICE_DESCRIPTOR}.
 */
public class GmsBrokerService extends Service {
    public static final String SERVICE_DESCRIPTOR = "com.google.android.gms.standin.IService";
    public final IBinder service = new Binder(SERVICE_DESCRIPTOR);
    /** The last request the broker received. */
    public GetServiceRequest lastRequest;

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 46) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                IBinder callbacks = data.readStrongBinder();
                lastRequest = data.readInt() != 0 ? GetServiceRequest.CREATOR.createFromParcel(data) : null;
                reply.writeNoException();
                // IGmsCallbacks.onPostInitComplete(status 0, service, no bundle)
                Parcel answer = Parcel.obtain();
                Parcel answerReply = Parcel.obtain();
                try {
                    answer.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
                    answer.writeInt(0);
                    answer.writeStrongBinder(service);
                    answer.writeInt(0);
                    callbacks.transact(1, answer, answerReply, 0);
                } finally {
                    answerReply.recycle();
                    answer.recycle();
                }
                return true;
            }
        };
    }
}
