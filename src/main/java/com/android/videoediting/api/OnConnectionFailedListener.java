/*
 * Receives the ConnectionResult describing why a connection attempt failed.
 */
package com.android.videoediting.api;

import com.google.android.gms.common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
