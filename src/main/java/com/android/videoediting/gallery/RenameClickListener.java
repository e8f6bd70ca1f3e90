/*
 * Shows a rename dialog for the video at the bound index of MediaUtils.videoFiles. An EditText is
 * prefilled with the current name without its extension. Confirming hands the input, the folder,
 * the old name and the extension to RenameConfirmListener, which does the rename and refresh. The
 * other button only cancels the dialog.
 */
package com.android.videoediting.gallery;

import android.app.AlertDialog;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.android.videoediting.utils.StringUtils;
import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;

public class RenameClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public RenameClickListener(VideoListAdapter videoListAdapter, int position) {
        this.adapter = videoListAdapter;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        // The folder is fixed to VEditor/Videos under external storage, so the rename works only
        // for files that actually sit there.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/";
        // The extension keeps its dot: "/sdcard/VEditor/Videos/clip.mp4" gives ".mp4". A path with
        // no dot makes lastIndexOf return -1, and substring then throws.
        String ext = MediaUtils.videoFiles.get(position).substring(MediaUtils.videoFiles.get(position).lastIndexOf("."));
        String oldName = StringUtils.getTextBetween(MediaUtils.videoFiles.get(position), "/", ext);
        AlertDialog.Builder renameDialog = new AlertDialog.Builder(VideoListAdapter.getActivity(adapter));
        renameDialog.setTitle(R.string.dia_renametxt);
        renameDialog.setMessage("Enter name");
        EditText input = new EditText(VideoListAdapter.getActivity(adapter));
        input.setText(oldName);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        renameDialog.setView(input);

        // Values are captured now, so the confirm handler renames using the name and extension
        // that were current when the dialog opened.
        renameDialog.setPositiveButton(R.string.yes, new RenameConfirmListener(this, input, path, oldName, ext));
        renameDialog.setNegativeButton("Okay", new CancelDialogListener(this));
        renameDialog.show();
    }
}
