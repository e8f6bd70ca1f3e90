/*
 * Generic factory type for loaders; it declares no methods.
 */
package com.android.videoediting.loader;

public interface LoaderFactory<R> {
}
