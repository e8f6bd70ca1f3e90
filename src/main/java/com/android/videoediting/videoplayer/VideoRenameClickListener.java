/*
 * Handles the Rename option of a video's menu dialog. It closes the menu, splits the selected path
 * from MediaUtils.videoFiles into a base name and an extension, then opens a text prompt filled
 * with the current name. The rename itself is left to RenameDialogListener, which gets the
 * prompt's EditText, the Videos folder path, the old name and the extension.
 */
package com.android.videoediting.videoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.android.videoediting.utils.StringUtils;
import com.welvinex.tikotiko.R;

public class VideoRenameClickListener implements View.OnClickListener {


	public VideoRenameClickListener(VideoListFragment.VideoItemClickListener videoItemClickListener, Dialog dialog, int position) {
		this.videoItemClickListener = videoItemClickListener;
		this.dialog = dialog;
		this.position = position;
	}

	public final VideoListFragment.VideoItemClickListener videoItemClickListener;
	public final Dialog dialog;
	public final int position;

	public void onClick(View view) {

		dialog.dismiss();

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/";
		
		String fileName = MediaUtils.videoFiles.get(position);
		// The extension starts at the last dot and includes it, so /x/clip.mp4 gives .mp4.
		String ext = fileName.substring(MediaUtils.videoFiles.get(position).lastIndexOf("."));
		// The base name is the text that StringUtils.getTextBetween finds between a slash and the
		// extension.
		fileName = StringUtils.getTextBetween(fileName, "/", ext);

		final String oldFileName = fileName;

		AlertDialog.Builder alert = new AlertDialog.Builder(videoItemClickListener.getFragment().getActivity());
		alert.setTitle(R.string.dia_renametxt);
		alert.setMessage("Enter name");

		final EditText input = new EditText(videoItemClickListener.getFragment().getActivity());
		input.setText(oldFileName);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);



		alert.setPositiveButton(R.string.yes, new RenameDialogListener(this, input, path, oldFileName, ext));

		alert.setNegativeButton("Okay", new VideoRenameClickListener.CancelClickListener());
		alert.show();
	}
	class CancelClickListener
			implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// Cancelling closes the prompt without renaming anything.
			dialog.cancel();
		}
	}
}
