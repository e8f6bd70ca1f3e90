package com.android.videoediting.api;

import com.android.videoediting.common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
