/*
 * A thin ApiClient subclass that fixes a minimum APK version and passes its constructor arguments
 * straight to ApiClient. onServiceReady is an empty hook that subclasses can override.
 */
package com.android.videoediting.db;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.android.videoediting.api.ConnectionCallbacks;
import com.android.videoediting.api.OnConnectionFailedListener;

public class GmsServiceClient<T extends IInterface> extends ApiClient<T> {
    @Override
    public int getMinApkVersion() {
        // A fixed constant, the same for every instance.
        return 12451000;
    }

    @Override
    public T createServiceInterface(IBinder service) {
        throw null;
    }

    @Override
    public void setServiceInterface(int state, T service) {
        throw null;
    }

    @Override
    public String getServiceDescriptor() {
        throw null;
    }

    @Override
    public String getStartServiceAction() {
        throw null;
    }

    public void onServiceReady() {
    }

    /**
     * Protected, so outside this package instances come only from subclasses.
     */
    protected GmsServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings,
            ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, serviceId, settings, connectedListener, connectionFailedListener);
    }
}
