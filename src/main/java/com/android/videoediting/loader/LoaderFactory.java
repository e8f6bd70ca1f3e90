package com.android.videoediting.loader;

import com.bumptech.glide.load.DataSource;

/**
 * Hands out the loader for a result from the given data source.
 */
public interface LoaderFactory<R> {
    Loader<R> load(DataSource dataSource, boolean isFirstResource);
}
