package com.android.videoediting.loader;

import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.DataSource;

import org.junit.Test;

public class EmptyLoaderTest {

    @Test
    public void factoryHandsBackTheOneEmptyLoader() {
        assertSame(EmptyLoader.EMPTY, EmptyLoader.FACTORY.load(DataSource.REMOTE, true));
        assertSame(EmptyLoader.EMPTY, EmptyLoader.FACTORY.load(DataSource.MEMORY_CACHE, false));
    }
}
