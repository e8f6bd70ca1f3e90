/*
 * Generic loader type whose only member is a nested callback type.
 */
package com.android.videoediting.loader;

public interface Loader<R> {
    interface LoaderCallback {
    }
}
