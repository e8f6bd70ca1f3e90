/*
 * Handles a delete tap in the video dialog by closing the dialog and passing the stored list
 * position to the fragment's confirmDelete.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.view.View;

public class DeleteVideoClickListener
  implements android.view.View.OnClickListener
{

    public final VideoListFragment fragment;
    public final Dialog dialog;
    public final int position;

    @Override
    public void onClick(View view)
    {
        // Dismissed first, so the dialog is gone before confirmDelete runs.
        dialog.dismiss();
        fragment.confirmDelete(position);
    }

    public DeleteVideoClickListener(VideoListFragment videolistfragment, Dialog dialog1, int i)
    {
        super();
        fragment = videolistfragment;
        dialog = dialog1;
        position = i;
    }
}
