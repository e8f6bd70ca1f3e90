/*
 * Fills a grid with the paths of the device's videos, newest first. Loading starts only once
 * storage permission is granted. The grant registers a MediaStore observer and sends message 1001
 * to VideoActivityHandler, which reaches the activity through the static accessors at the end of
 * the class. reloadVideos queries on a new thread and posts the result back through the handler,
 * where the shared static list is refilled in place. The observer is dropped in onStop and
 * registered again on the next grant, since onStart asks for the permission each time.
 */
package com.welvinex.tikotiko.customVideo;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.android.videoediting.gallery.VideoGridAdapter;
import com.android.videoediting.videoplayer.VideoItem;
import com.android.videoediting.videoui.BackClickListener;
import com.android.videoediting.videoui.MediaObserver;
import com.android.videoediting.videoui.PermissionActivity;
import com.android.videoediting.videoui.VideoActivityHandler;
import com.welvinex.tikotiko.R;

import java.util.ArrayList;

/**
 * Video picker: lists the device's videos from MediaStore in a grid. A tap on a cell hands the
 * path on (VideoGridAdapter.openVideo). The list is read on a worker thread and reloaded when
 * MediaStore's videos change.
 */
public class MyVideoActivity extends PermissionActivity {
    /**
     * Static and refilled in place rather than replaced, so anything holding this list sees each
     * new result.
     */
    public static ArrayList<VideoItem> videoItems = new ArrayList<>();
    private VideoGridAdapter adapter;
    private GridView videoGrid;
    private View loadingView;
    private View emptyView;
    /**
     * VideoActivityHandler defines the message codes sent to it; this class only chooses when each
     * one is sent.
     */
    private VideoActivityHandler handler;
    private MediaObserver observer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        setAnchorView(findViewById(R.id.layout_my_video));
        videoGrid = findViewById(R.id.grid_view_video);
        loadingView = findViewById(R.id.loader);
        emptyView = findViewById(R.id.text_view_empty);
        findViewById(R.id.img_back).setOnClickListener(new BackClickListener(this));
        handler = new VideoActivityHandler(this);
        observer = new MediaObserver(this, handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        requestStoragePermission();
    }

    @Override
    public void onStop() {
        getContentResolver().unregisterContentObserver(observer);
        super.onStop();
    }

    @Override
    public void onPermissionGranted() {
        // true also reports changes below the videos URI, such as a change to a single video's
        // row.
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        handler.sendEmptyMessage(1001);
    }

    /**
     * Shows the loader on the first load only, then reads MediaStore on a worker thread. The
     * result replaces videoItems on the main thread.
     */
    public static void reloadVideos(final MyVideoActivity activity) {
        // A null adapter means no result has been shown yet.
        if (activity.adapter == null) {
            activity.handler.sendEmptyMessage(2001);
        }
        new Thread(new Runnable() {
            public void run() {
                activity.queryVideos();
            }
        }).start();
    }

    /**
     * Runs on the worker thread; it touches no view and only builds a local list.
     */
    private void queryVideos() {
        final ArrayList<VideoItem> found = new ArrayList<>();
        // Only the file-path column is read, so cursor.getString(0) is that path; a null cursor
        // leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                found.add(new VideoItem(cursor.getString(0)));
            }
            cursor.close();
        }
        handler.post(new Runnable() {
            public void run() {
                videoItems.clear();
                videoItems.addAll(found);
                // 2002 is skipped only on a first load that found nothing; 2005 is sent on every
                // empty result.
                if (adapter != null || !found.isEmpty()) {
                    handler.sendEmptyMessage(2002);
                }
                if (found.isEmpty()) {
                    handler.sendEmptyMessage(2005);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Three square cells a row in portrait, five in landscape.
     */
    public static void applyOrientation(MyVideoActivity activity, int orientation) {
        int columns = orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
        // Square cells split the screen width evenly, so 1080 px in portrait gives 360 px cells.
        // The adapter must already be set, or this line throws.
        activity.adapter.imageSize = activity.getResources().getDisplayMetrics().widthPixels / columns;
        activity.videoGrid.setNumColumns(columns);
    }

    /**
     * These static accessors give the handler and other helpers access to the private views and
     * the adapter.
     */
    public static VideoGridAdapter getAdapter(MyVideoActivity activity) {
        return activity.adapter;
    }

    public static void setAdapter(MyVideoActivity activity, VideoGridAdapter adapter) {
        activity.adapter = adapter;
    }

    public static GridView getVideoGrid(MyVideoActivity activity) {
        return activity.videoGrid;
    }

    public static View getLoadingView(MyVideoActivity activity) {
        return activity.loadingView;
    }

    public static View getEmptyView(MyVideoActivity activity) {
        return activity.emptyView;
    }
}
