package com.welvinex.tikotiko.activity;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour. Everything comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
}
