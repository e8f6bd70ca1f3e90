/*
 * Adapts an api ConnectionCallbacks to BaseClient.BaseConnectionCallbacks by passing both calls
 * and their arguments unchanged to the wrapped delegate.
 */
package com.android.videoediting.db;

import android.os.Bundle;

public final class ConnectionCallbacksAdapter implements BaseClient.BaseConnectionCallbacks {
    public final com.android.videoediting.api.ConnectionCallbacks delegate;

    /**
     * The delegate is stored as given; both callbacks dereference it, so it must not be null.
     */
    public ConnectionCallbacksAdapter(com.android.videoediting.api.ConnectionCallbacks delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.delegate.onConnectionSuspended(cause);
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        this.delegate.onConnected(connectionHint);
    }
}
