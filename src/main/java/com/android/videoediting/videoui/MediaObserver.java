/*
 * Calls MyVideoActivity.reloadVideos for the held activity whenever the observed content reports a
 * change. The Handler given to super decides which thread onChange runs on.
 */
package com.android.videoediting.videoui;

import android.database.ContentObserver;
import android.os.Handler;

import com.welvinex.tikotiko.customVideo.MyVideoActivity;

// Observes changes to the videos in MediaStore
public class MediaObserver extends ContentObserver {
    public final MyVideoActivity activity;

    public MediaObserver(final MyVideoActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }
    public void onChange(final boolean selfChange)
    {
        MyVideoActivity.reloadVideos(activity);
    }
}
