/*
 * Does the same edit action as EditVideoClickListener, but through a VideoItemClickListener host
 * whose getFragment supplies the activity for the intent, the startActivity call and the finish.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welvinex.tikotiko.activity.EditorActivity;

/**
 * Opens the chosen video in EditorActivity through the host's fragment, then finishes its
 * activity.
 */
public class VideoMenuEditListener
    implements android.view.View.OnClickListener
{

    public final VideoListFragment.VideoItemClickListener host;
    public final Dialog dialog;
    public final int position;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // The flag is set before the editor starts. The path goes under the "videofilename" extra.
        MediaUtils.fromVideoList = true;
        Intent intent = new Intent(host.getFragment().getActivity(), EditorActivity.class);
        // MediaUtils.videoFiles is read at click time, so an index past its end throws
        // IndexOutOfBoundsException.
        intent.putExtra("videofilename", MediaUtils.videoFiles.get(position));
        host.getFragment().startActivity(intent, null);
        // Finishing removes this activity from the back stack.
        host.getFragment().getActivity().finish();
    }

    /**
     * All three values are fixed here, while the fragment is looked up through the host on each
     * click.
     */
    public VideoMenuEditListener(VideoListFragment.VideoItemClickListener videoitemclicklistener, Dialog dialog1, int i)
    {
        super();
        host = videoitemclicklistener;
        dialog = dialog1;
        position = i;
    }
}
