package com.android.videoediting.db;

/**
 * Marker interface implemented by API clients.
 */
public interface ClientCallbacks {

}
