/*
 * Play action of a video's menu; playback goes through the host's fragment with the position
 * captured when the menu was built.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then calls playVideo with the stored index.
 */
public class VideoMenuPlayListener
    implements android.view.View.OnClickListener
{

    public final VideoListFragment.VideoItemClickListener host;
    public final Dialog dialog;
    public final int position;

    @Override
    public void onClick(View view)
    {
        // The dialog closes before playback is requested.
        dialog.dismiss();
        // getFragment is called at click time, so playback runs in whatever fragment the host
        // returns then.
        host.getFragment().playVideo(position);
    }

    public VideoMenuPlayListener(VideoListFragment.VideoItemClickListener videoitemclicklistener, Dialog dialog1, int i)
    {
        super();
        host = videoitemclicklistener;
        dialog = dialog1;
        position = i;
    }
}
