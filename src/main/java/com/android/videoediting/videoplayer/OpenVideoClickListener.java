/*
 * Opens MyVideoActivity from the video list fragment when the view is tapped; no extras are sent,
 * and the tapped view is ignored.
 */
package com.android.videoediting.videoplayer;

import android.content.Intent;
import android.view.View;

import com.welvinex.tikotiko.customVideo.MyVideoActivity;

public class OpenVideoClickListener
    implements android.view.View.OnClickListener
{

    public final VideoListFragment fragment;

    @Override
    public void onClick(View view)
    {
        fragment.startActivity(new Intent(fragment.getActivity(), MyVideoActivity.class));
    }

    public OpenVideoClickListener(VideoListFragment videolistfragment)
    {
        super();
        fragment = videolistfragment;
    }
}
