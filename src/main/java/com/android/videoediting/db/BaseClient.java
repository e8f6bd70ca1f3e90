/*
 * connect checks availability, records state 2 and binds through the ConnectionManager. Once
 * bound, onServiceConnected sends a GetServiceRequest to the broker with a one-shot
 * ClientCallbacks, whose answer is posted to the handler and runs onPostInitComplete on the given
 * looper. There the binder is either checked, wrapped by createServiceInterface and stored in
 * service with state 4, or the client disconnects and reports a failure. Subclasses supply the
 * version, descriptor, action, account and scopes.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.common.AvailabilityChecker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * A client of one Play services service: binds to Play services, asks its broker for the service
 * and reports connected, suspended or failed. Connection states passed to setServiceInterface:
 * 1 disconnected, 2 connecting, 4 connected.
 */
public abstract class BaseClient<T extends IInterface> {

    public interface BaseConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface BaseOnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Receives the broker's answer for one getService call. */
    public static final class ClientCallbacks extends ServiceCallbacks.Stub {
        /**
         * Cleared after the first answer, so a second call fails the null check instead of
         * reaching the client twice.
         */
        public BaseClient<?> client;

        public ClientCallbacks(BaseClient<?> client) {
            this.client = client;
        }

        public void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle) {
            BaseClient<?> target = ParcelReader.checkNotNull(client,
                    "onPostInitComplete can be called only once per call to getRemoteService");
            client = null;
            // Posting moves the work onto the client's looper, whichever thread the broker's
            // answer came in on.
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onPostInitComplete(statusCode, binder, bundle);
                }
            });
        }
    }

    public final Context context;
    public final Handler handler;
    public final ConnectionManager manager;
    public final AvailabilityChecker availability;
    public final int serviceId;
    public final BaseConnectionCallbacks connectionCallbacks;
    public final BaseOnConnectionFailedListener failedListener;
    public final String realClientName;
    public ClientInfo clientInfo;
    /**
     * Set by connect and cleared by disconnect; onPostInitComplete treats null as an attempt that
     * was abandoned.
     */
    public ServiceConnection connection;
    public ServiceResponse connectionInfo;
    public T service;

    public BaseClient(Context context, Looper looper, ConnectionManager manager, AvailabilityChecker availability,
            int serviceId, BaseConnectionCallbacks connectionCallbacks,
            BaseOnConnectionFailedListener failedListener, String realClientName) {
        this.context = context;
        this.handler = new Handler(looper);
        this.manager = manager;
        this.availability = availability;
        this.serviceId = serviceId;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
        this.realClientName = realClientName;
    }

    public static void setConnectionInfo(BaseClient<?> client, ServiceResponse response) {
        client.connectionInfo = response;
    }

    public abstract int getMinApkVersion();

    public abstract T createServiceInterface(IBinder service);

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    /**
     * Hook told of each state change, with the service only when connected and null otherwise; the
     * default does nothing.
     */
    public void setServiceInterface(int state, T service) {
    }

    public abstract Account getAccount();

    public abstract Set<Scope> getScopes();

    /** Binds to Play services when it is usable; the outcome comes to the callbacks. */
    public void connect() {
        int status = availability.checkAvailability(context, getMinApkVersion());
        // Non-zero statuses from the checker are reported as they are, so a missing package gives
        // a result of 1 and no binding is tried.
        if (status != 0) {
            failedListener.onConnectionFailed(new ConnectionResult(status));
            return;
        }
        clientInfo = new ClientInfo("com.google.android.gms", getStartServiceAction(), false, 0x81);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The request is built in the callback, so getScopes and getAccount are called
                // each time a binding connects rather than at construction.
                GetServiceRequest request = new GetServiceRequest(serviceId);
                request.packageName = context.getPackageName();
                request.scopes = getScopes().toArray(new Scope[0]);
                request.account = getAccount();
                new ServiceBrokerProxy(binder).getService(new ClientCallbacks(BaseClient.this), request);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                setServiceInterface(1, null);
                connectionCallbacks.onConnectionSuspended(1);
            }
        };
        // State 2 is set before binding because the manager may call onServiceConnected
        // synchronously when a binding for the key already exists.
        setServiceInterface(2, null);
        if (!manager.bindService(new ConnectionManager.ConnectionKey(clientInfo.action, clientInfo.packageName,
                clientInfo.flags), connection, realClientName)) {
            // disconnect runs first, so the state is back to 1 and the connection released before
            // the listener hears of the failure.
            disconnect();
            failedListener.onConnectionFailed(new ConnectionResult(16));
        }
    }

    public void disconnect() {
        if (connection != null) {
            manager.unbind(clientInfo.action, clientInfo.packageName, clientInfo.flags, connection, realClientName);
            connection = null;
        }
        service = null;
        setServiceInterface(1, null);
    }

    void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle) {
        // A null connection means disconnect ran after the request was sent, so this late answer
        // is dropped.
        if (connection == null) {
            return;
        }
        try {
            // The status test short-circuits, so binder is only queried when the broker reported
            // success.
            if (statusCode == 0 && getServiceDescriptor().equals(binder.getInterfaceDescriptor())) {
                service = createServiceInterface(binder);
                setServiceInterface(4, service);
                connectionCallbacks.onConnected(bundle);
                return;
            }
        } catch (RemoteException e) {
            statusCode = 8;
        }
        disconnect();
        // A success status whose descriptor did not match is reported as 8, the same code a
        // RemoteException gets; other statuses pass through unchanged.
        failedListener.onConnectionFailed(new ConnectionResult(statusCode == 0 ? 8 : statusCode));
    }
}
