/*
 * Deletes the video at the stored position once the fragment's alert is dismissed. The file at
 * that index of MediaUtils.videoFiles is removed, the list is cleared and rebuilt by rescanning
 * the videos folder, and the existing adapter is told its data changed.
 */
package com.android.videoediting.videoplayer;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

public class DeleteVideoItemListener
    implements android.view.View.OnClickListener
{

    public final VideoListFragment fragment;
    public final int position;

    @Override
    public void onClick(View view)
    {
        fragment.alert.dismiss();
        ArrayList<String> videoFiles = MediaUtils.videoFiles;
        if (videoFiles.contains(videoFiles.get(position)))
        {
            MediaUtils.deleteRecursive(new File(MediaUtils.videoFiles.get(position)));
            MediaUtils.videoFiles.clear();
            MediaUtils.scanVideoFiles(new File((new StringBuilder()).append(MediaUtils.storagePath).append("/VEditor/Videos/").toString()));
            fragment.list_Adapter.notifyDataSetChanged();
        }
    }

    public DeleteVideoItemListener(VideoListFragment videolistfragment, int i)
    {
        super();
        fragment = videolistfragment;
        position = i;
    }
}
