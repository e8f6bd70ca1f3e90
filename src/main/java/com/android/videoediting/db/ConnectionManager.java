/*
 * Abstract broker for binding and unbinding service connections, with one process-wide instance
 * created lazily as ConnectionManagerImpl. Connections are identified by ConnectionKey values
 * built from an action, a package name and bind flags. Because keys compare by value, a key
 * rebuilt in unbind matches one built earlier from the same arguments. Subclasses supply the
 * actual bindService and unbindService behaviour.
 */
package com.android.videoediting.db;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.android.videoediting.animation.ParcelReader;

import java.util.Arrays;

/**
 * Manager to establish connections between clients and services. It exposes a broker interface to
 * bind and unbind a connection.
 */
public abstract class ConnectionManager {

    public static final Object lockerForInstance = new Object();
    public static ConnectionManager instance;

    /**
     * Retrieve an instance of {@link ConnectionManager}.
     */
    public static ConnectionManager getInstance(Context context) {
        // Creation happens under the lock, so concurrent first callers share one instance. That
        // instance holds the application context rather than the caller's context.
        synchronized (lockerForInstance) {
            if (instance == null) {
                instance = new ConnectionManagerImpl(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Stop a connection for the service. It will explicitly call
     * {@link #unbindService(ConnectionKey, ServiceConnection, String)} to stop the connection.
     */
    public final void unbind(String action, String packageName, int flags,
            ServiceConnection connection, String key) {
        // The key is rebuilt from the arguments, so they must be the same action, package and
        // flags used when binding for the key to match.
        ConnectionKey connectionKey = new ConnectionKey(action, packageName, flags);
        unbindService(connectionKey, connection, key);
    }

    public abstract boolean bindService(
            ConnectionKey key, ServiceConnection connection, String action);

    public abstract void unbindService(
            ConnectionKey key, ServiceConnection connection, String action);

    protected static final class ConnectionKey {

        public final String action;
        public final String packageName;
        public final ComponentName component;
        public final int flags;

        public ConnectionKey(String action, String packageName, int flags) {
            ParcelReader.checkNotEmpty(action);
            this.action = action;
            ParcelReader.checkNotEmpty(packageName);
            this.packageName = packageName;
            // This constructor always leaves component null, so createIntent takes the action
            // branch and toString returns the action.
            component = null;
            this.flags = flags;
        }

        public final Intent createIntent(Context context) {
            return this.action != null
                    ? new Intent(this.action).setPackage(this.packageName)
                    : new Intent().setComponent(this.component);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ConnectionKey)) {
                return false;
            }
            ConnectionKey connectionKey = (ConnectionKey) o;
            // Two keys are equal only when action, package, component and flags all match.
            // hashCode hashes the same four values, so equal keys hash alike.
            return ParcelReader.equal(action, connectionKey.action)
                    && ParcelReader.equal(packageName, connectionKey.packageName)
                    && ParcelReader.equal(component, connectionKey.component)
                    && flags == connectionKey.flags;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[] {action, packageName, component, flags});
        }

        @Override
        public final String toString() {
            return action == null ? component.flattenToString() : action;
        }
    }
}
