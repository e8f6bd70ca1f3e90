/*
 * Renames a video in its folder to the text typed in the dialog, keeping the original extension.
 * It shows a toast with the result, then rebuilds MediaUtils.videoFiles by clearing it and
 * rescanning VEditor/Videos. It then notifies the owning adapter and cancels the dialog.
 */
package com.android.videoediting.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;

import java.io.File;

public class RenameConfirmListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final String path;
    public final String oldName;
    public final String ext;
    public final RenameClickListener owner;

    public RenameConfirmListener(RenameClickListener owner, EditText input, String path, String oldName, String ext) {
        this.owner = owner;
        this.input = input;
        this.path = path;
        this.oldName = oldName;
        this.ext = ext;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // matches("") is true only for empty text, so an empty entry skips the rename, the rescan
        // and the cancel.
        if (!input.getText().toString().matches("")) {
            File from = new File(path, oldName + ext);
            // With input "holiday" and ext ".mp4", the target is the folder path plus
            // "holiday.mp4".
            File to = new File(path, input.getText().toString() + ext);
            // The toast says whether renameTo worked; the rescan runs either way.
            boolean renamed = from.renameTo(to);
            // The adapter's activity is reached through the owning RenameClickListener, since this
            // listener holds no adapter of its own.
            Context context = VideoListAdapter.getActivity(owner.adapter).getApplicationContext();
            CharSequence text = renamed ? "Rename" : context.getString(R.string.error_something_goes_wrong);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            MediaUtils.videoFiles.clear();
            MediaUtils.scanVideoFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/"));
            owner.adapter.notifyDataSetChanged();
            dialog.cancel();
        }
    }
}
