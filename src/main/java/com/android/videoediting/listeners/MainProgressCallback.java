package com.android.videoediting.listeners;

import com.android.videoediting.callbacks.ProgressCallback;
import com.welvinex.tikotiko.activity.MainActivity;

/**
 * Accepts progress updates and ignores them; the activity argument is not stored.
 */
public class MainProgressCallback implements ProgressCallback {
    public MainProgressCallback(MainActivity activity) {

    }

    @Override
    public void onProgress(int finalValue) {

    }
}
