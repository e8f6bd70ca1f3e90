package com.android.videoediting.db;

import android.os.IBinder;
import android.os.IInterface;

/**
 * ApiClient that overrides only the minimum APK version. The other hooks throw
 * NullPointerException, so a subclass must override them before they are called.
 */
public class GmsServiceClient<T extends IInterface> extends ApiClient<T> {
    @Override
    public int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public T createServiceInterface(IBinder service) {
        throw null;
    }

    @Override
    public void setServiceInterface(int i, T service) {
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

    protected GmsServiceClient() {
        // Every base constructor argument is null or zero.
        super(null, null, 0, null, null, null);
    }
}
