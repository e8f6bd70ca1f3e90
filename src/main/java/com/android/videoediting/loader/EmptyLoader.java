/*
 * Supplies one shared empty loader; its factory returns that same instance for every model and
 * cache flag, ignoring both.
 */
package com.android.videoediting.loader;

import com.bumptech.glide.load.DataSource;

@SuppressWarnings("WeakerAccess")
public class EmptyLoader<R> implements Loader<R> {
    public static class EmptyLoaderFactory<R> implements LoaderFactory<R> {
        public Loader<R> load(DataSource model, boolean cacheFirst) {
            return (Loader<R>) EMPTY;
        }
    }

    public static final EmptyLoader<?> EMPTY = new EmptyLoader<>();
    public static final LoaderFactory<?> FACTORY = new EmptyLoaderFactory<>();
}
