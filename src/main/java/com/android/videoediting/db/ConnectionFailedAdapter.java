/*
 * Wraps an api OnConnectionFailedListener so it can serve as
 * BaseClient.BaseOnConnectionFailedListener, forwarding the ConnectionResult unchanged to the
 * delegate.
 */
package com.android.videoediting.db;

public final class ConnectionFailedAdapter implements BaseClient.BaseOnConnectionFailedListener {
    public final com.android.videoediting.api.OnConnectionFailedListener delegate;

    public ConnectionFailedAdapter(com.android.videoediting.api.OnConnectionFailedListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        this.delegate.onConnectionFailed(result);
    }
}
