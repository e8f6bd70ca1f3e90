/*
 * Renames a video from a dialog button. The base name typed into the input replaces oldName, while
 * the directory and extension stay the same. The video list is then rebuilt by rescanning the
 * videos folder on external storage, and the fragment's adapter is refreshed.
 */
package com.android.videoediting.videoplayer;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.welvinex.tikotiko.R;

import java.io.File;

public class RenameDialogListener
  implements android.content.DialogInterface.OnClickListener
{

    public final VideoRenameClickListener owner;
    public final EditText input;
    public final String directory;
    public final String oldName;
    public final String extension;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // An empty entry does nothing; any other text, even spaces alone, is used as the new name.
        if (!input.getText().toString().matches(""))
        {
            // For example, oldName "clip", extension ".mp4" and input "trip" rename
            // directory/clip.mp4 to directory/trip.mp4. renameTo reports failure by returning
            // false.
            boolean renamed = (new File(directory, (new StringBuilder()).append(oldName).append(extension).toString())).renameTo(new File(directory, (new StringBuilder()).append(input.getText().toString()).append(extension).toString()));
            Toast.makeText(owner.videoItemClickListener.getFragment().getActivity(), renamed ? "Rename" : owner.videoItemClickListener.getFragment().getString(R.string.error_something_goes_wrong), Toast.LENGTH_LONG).show();
            // The rescan runs whether or not the rename worked.
            MediaUtils.videoFiles.clear();
            MediaUtils.scanVideoFiles(new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/VEditor/Videos/").toString()));
            owner.videoItemClickListener.getFragment().list_Adapter.notifyDataSetChanged();
            dialog.cancel();
        }
    }

    public RenameDialogListener(VideoRenameClickListener videorenameclicklistener, EditText input, String directory, String oldName, String extension)
    {
        super();
        owner = videorenameclicklistener;
        this.input = input;
        this.directory = directory;
        this.oldName = oldName;
        this.extension = extension;
    }
}
