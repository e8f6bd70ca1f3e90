/*
 * Callback pair for a connection that completes, with a hint bundle, or is suspended with a cause
 * code.
 */
package com.android.videoediting.api;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
