/*
 * Keeps a map from ConnectionKey to ServiceBindingConnection, guarded by the map's own monitor.
 * The static accessors hand that lock, the tracker, context, handler and timeout to
 * ServiceBindingConnection. bindService adds a connection to the key's binding, creating the
 * binding on first use, and unbindService removes it and unbinds once none remain. handleMessage
 * on the main looper ends a bind that timed out.
 */
package com.android.videoediting.db;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

/**
 * Shares one binding per ConnectionKey among all the connections of that key, and gives up on a
 * bind whose callback has not come within the bind timeout.
 */
final class ConnectionManagerImpl extends ConnectionManager implements Handler.Callback {

    /** Binds and unbinds for the bindings. */
    static final class Tracker {
        boolean bindService(Context context, String tag, Intent intent, ServiceConnection connection, int flags) {
            return context.bindService(intent, connection, flags);
        }

        void unbindService(Context context, ServiceConnection connection) {
            context.unbindService(connection);
        }
    }

    /**
     * Also serves as the lock: every method here synchronizes on it, and getLock returns it.
     */
    private final HashMap<ConnectionKey, ServiceBindingConnection> bindings = new HashMap<>();
    private final Context context;
    private final Handler handler;
    private final Tracker tracker = new Tracker();

    ConnectionManagerImpl(Context context) {
        this.context = context;
        // Uses the main looper, so timeout messages are handled on the main thread.
        handler = new Handler(context.getMainLooper(), this);
    }

    static Tracker getTracker(ConnectionManagerImpl manager) {
        return manager.tracker;
    }

    static Context getContext(ConnectionManagerImpl manager) {
        return manager.context;
    }

    static Object getLock(ConnectionManagerImpl manager) {
        return manager.bindings;
    }

    static Handler getHandler(ConnectionManagerImpl manager) {
        return manager.handler;
    }

    static long getBindTimeout(ConnectionManagerImpl manager) {
        // Bind timeout in milliseconds, fixed at 5000 whatever manager is passed.
        return 5000;
    }

    @Override
    public boolean bindService(ConnectionKey key, ServiceConnection connection, String action) {
        synchronized (bindings) {
            ServiceBindingConnection binding = bindings.get(key);
            if (binding == null) {
                binding = new ServiceBindingConnection(this, key);
                bindings.put(key, binding);
            } else if (binding.connections.contains(connection)) {
                throw new IllegalStateException("Connection already bound for " + key);
            }
            binding.addConnection(connection, action);
            if (binding.state == 1) {
                // For a binding already in state 1, the new connection is told at once with the
                // stored name and binder, while the lock is still held.
                connection.onServiceConnected(binding.componentName, binding.binder);
            } else if (binding.state == 2) {
                binding.bind(action);
            }
            return binding.bound;
        }
    }

    @Override
    public void unbindService(ConnectionKey key, ServiceConnection connection, String action) {
        synchronized (bindings) {
            ServiceBindingConnection binding = bindings.get(key);
            // Unbinding a connection that was never added, or unbinding it twice, throws instead
            // of passing silently.
            if (binding == null || !binding.connections.remove(connection)) {
                throw new IllegalStateException("Connection not bound for " + key);
            }
            if (binding.connections.isEmpty()) {
                // The system binding is released only when the last connection leaves and only if
                // the bind had succeeded, and the key is dropped either way.
                if (binding.bound) {
                    tracker.unbindService(context, binding);
                }
                bindings.remove(key);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1: the bind timeout that ServiceBindingConnection.bind posts.
        synchronized (bindings) {
            ConnectionKey key = (ConnectionKey) msg.obj;
            ServiceBindingConnection binding = bindings.get(key);
            // Acts only when the binding still exists and is still in state 3, so a stale message
            // for a binding that moved on or was removed does nothing.
            if (msg.what == 1 && binding != null && binding.state == 3) {
                Log.e("ConnectionManager", "Timeout waiting for ServiceConnection callback " + key);
                // Falls back to a placeholder name in the key's package when no component was ever
                // reported.
                ComponentName name = binding.componentName != null ? binding.componentName
                        : new ComponentName(key.packageName, "unknown");
                binding.onServiceDisconnected(name);
            }
        }
        // Every message counts as handled, whatever its what value.
        return true;
    }
}
