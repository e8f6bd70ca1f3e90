/*
 * Updates the video picker screen according to msg.what, on the Looper of the thread that created
 * the handler. Code 1001 reloads the videos, 2001 shows the loading view in place of the grid,
 * 2002 shows the results, and 2005 shows the empty view. Any other code falls through to the
 * default Handler handling.
 */
package com.android.videoediting.videoui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.videoediting.gallery.VideoGridAdapter;
import com.welvinex.tikotiko.customVideo.MyVideoActivity;

// Handler that updates the video picker screen
public class VideoActivityHandler extends Handler {
    public final MyVideoActivity activity;
    public VideoActivityHandler(final MyVideoActivity activity)
    {
        this.activity = activity;
    }
    public void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            case 1001:
            {
                MyVideoActivity.reloadVideos(activity);
                break;
            }
            case 2002:
            {
                // On the first 2002 the adapter is created over the static videoItems list and
                // attached to the grid. The loading view is then swapped for the grid and the
                // current orientation is applied. Later 2002 messages only call
                // notifyDataSetChanged on the existing adapter.
                if (MyVideoActivity.getAdapter(activity) == null)
                {
                    MyVideoActivity.setAdapter(activity, new VideoGridAdapter(activity, MyVideoActivity.videoItems));
                    MyVideoActivity.getVideoGrid(activity).setAdapter(MyVideoActivity.getAdapter(activity));
                    MyVideoActivity.getLoadingView(activity).setVisibility(View.INVISIBLE);
                    MyVideoActivity.getVideoGrid(activity).setVisibility(View.VISIBLE);
                    MyVideoActivity.applyOrientation(activity, activity.getResources().getConfiguration().orientation);
                }
                else
                {
                    MyVideoActivity.getAdapter(activity).notifyDataSetChanged();
                }
                break;
            }
            case 2001:
            {
                MyVideoActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
                MyVideoActivity.getVideoGrid(activity).setVisibility(View.INVISIBLE);
                break;
            }
            case 2005:
            {
                // Only the loading and empty views change here; the grid keeps whatever visibility
                // an earlier message gave it.
                MyVideoActivity.getLoadingView(activity).setVisibility(View.INVISIBLE);
                MyVideoActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                break;
            }
            default:
            {
                super.handleMessage(msg);
            }
        }
    }
}
