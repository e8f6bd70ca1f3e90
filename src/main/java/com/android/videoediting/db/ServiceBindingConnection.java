/*
 * Shared ServiceConnection for one ConnectionKey that forwards binder callbacks to every
 * ServiceConnection registered with it. State is 3 while a bind is in progress, 1 once connected,
 * and 2 when idle, disconnected or after a failed bind. bind goes through the manager's tracker
 * and queues a delayed handler message for the key. The connect and disconnect callbacks cancel
 * that message under the manager's lock.
 */
package com.android.videoediting.db;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.android.videoediting.db.ConnectionManager.ConnectionKey;

import java.util.HashSet;
import java.util.Set;

/**
 * A ServiceConnection that registers with a manager to capture changes in the connection state.
 */
public final class ServiceBindingConnection implements ServiceConnection {
    public final ConnectionKey key;
    public final Set<ServiceConnection> connections;
    public int state;
    public IBinder binder;
    public ComponentName componentName;
    public boolean bound;
    public final ConnectionManagerImpl manager;

    public ServiceBindingConnection(ConnectionManagerImpl manager, ConnectionKey key) {
        this.manager = manager;
        this.key = key;
        this.connections = new HashSet<>();
        this.state = 2;
    }

    public final void addConnection(ServiceConnection connection, String action) {
        ConnectionManagerImpl.getTracker(this.manager);
        ConnectionManagerImpl.getContext(this.manager);
        android.content.Intent intent = this.key.createIntent(ConnectionManagerImpl.getContext(this.manager));
        // The connection is only recorded here. It receives later callbacks but is not handed the
        // current binder if the service is already connected.
        this.connections.add(connection);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (ConnectionManagerImpl.getLock(this.manager)) {
            ConnectionManagerImpl.getHandler(this.manager).removeMessages(1, this.key);
            this.binder = binder;
            this.componentName = name;
            // Listeners are notified while the manager's lock is held, and state becomes 1 only
            // after all of them have run.
            for (ServiceConnection connection : this.connections) {
                connection.onServiceConnected(name, binder);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (ConnectionManagerImpl.getLock(this.manager)) {
            ConnectionManagerImpl.getHandler(this.manager).removeMessages(1, this.key);
            this.binder = null;
            this.componentName = name;
            for (ServiceConnection connection : this.connections) {
                connection.onServiceDisconnected(name);
            }
            this.state = 2;
        }
    }

    public final void bind(String action) {
        this.state = 3;
        this.bound = ConnectionManagerImpl.getTracker(this.manager).bindService(ConnectionManagerImpl.getContext(this.manager), action, this.key.createIntent(ConnectionManagerImpl.getContext(this.manager)), this, this.key.flags);
        if (this.bound) {
            Message message = ConnectionManagerImpl.getHandler(this.manager).obtainMessage(1, this.key);
            // Message 1 carrying this key is delayed by the manager's bind timeout and removed by
            // either service callback, so it is delivered only if neither callback arrives first.
            ConnectionManagerImpl.getHandler(this.manager).sendMessageDelayed(message, ConnectionManagerImpl.getBindTimeout(this.manager));
            return;
        }
        // On failure the state returns to 2 and the connection is unbound anyway. An
        // IllegalArgumentException from that unbind is ignored.
        this.state = 2;
        try {
            ConnectionManagerImpl.getTracker(this.manager).unbindService(ConnectionManagerImpl.getContext(this.manager), this);
        } catch (IllegalArgumentException e) {
            // Not bound; nothing to release.
        }
    }
}
