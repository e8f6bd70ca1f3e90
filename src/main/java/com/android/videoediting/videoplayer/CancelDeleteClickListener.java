/*
 * Closes the delete confirmation dialog of VideoListFragment.
 */
package com.android.videoediting.videoplayer;

import android.view.View;

/**
 * Only dismisses the confirmation dialog in alert; nothing else happens on click.
 */
public class CancelDeleteClickListener
    implements android.view.View.OnClickListener
{

    public final VideoListFragment fragment;

    @Override
    public void onClick(View view)
    {
        // fragment.alert is read at click time, so this closes whichever dialog the fragment holds
        // at that moment.
        fragment.alert.dismiss();
    }

    public CancelDeleteClickListener(VideoListFragment videolistfragment)
    {
        super();
        fragment = videolistfragment;
    }
}
