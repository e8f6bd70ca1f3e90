/*
 * Edit action of a video's menu in VideoListFragment. It closes the menu dialog, sets
 * MediaUtils.fromVideoList, starts EditorActivity with the video's path, and ends the host
 * activity.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welvinex.tikotiko.activity.EditorActivity;

/**
 * Opens the chosen video in EditorActivity and finishes this activity.
 */
public class EditVideoClickListener
  implements android.view.View.OnClickListener
{

    public final VideoListFragment fragment;
    public final Dialog dialog;
    public final int position;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // The flag is set before the editor starts. The path goes under the "videofilename" extra.
        MediaUtils.fromVideoList = true;
        Intent intent = new Intent(fragment.getActivity(), EditorActivity.class);
        // position indexes MediaUtils.videoFiles at click time, so the list must not have shifted
        // since the menu was built; an index past its end throws IndexOutOfBoundsException.
        intent.putExtra("videofilename", MediaUtils.videoFiles.get(position));
        fragment.startActivity(intent, null);
        // Finishing removes this activity, so Back from the editor does not return here.
        fragment.getActivity().finish();
    }

    public EditVideoClickListener(VideoListFragment videolistfragment, Dialog dialog1, int i)
    {
        super();
        fragment = videolistfragment;
        dialog = dialog1;
        position = i;
    }
}
