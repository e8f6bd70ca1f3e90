/*
 * Generic type for an API parameterised by its options, holding the Client contract its clients
 * implement.
 */
package com.android.videoediting.api;

/**
 * An API that clients connect to; O is its options type.
 */
public final class Api<O> {

    public interface Client {
        /** The lowest Play services version that the client works with. */
        int getMinApkVersion();
    }
}
