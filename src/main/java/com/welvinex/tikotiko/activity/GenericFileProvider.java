package com.welvinex.tikotiko.activity;

import com.android.videoediting.provider.BaseFileProvider;

/**
 * Adds no behaviour. Everything comes from BaseFileProvider.
 */
public class GenericFileProvider extends BaseFileProvider {
}
