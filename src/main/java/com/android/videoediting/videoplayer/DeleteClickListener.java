/*
 * Handles the Delete option of a video's menu dialog: it closes that dialog and asks the enclosing
 * VideoListFragment to confirm deletion of the video at the stored position.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {


	public DeleteClickListener(VideoListFragment.VideoItemClickListener videoItemClickListener, Dialog dialog, int position) {
		this.videoItemClickListener = videoItemClickListener;
		this.dialog = dialog;
		this.position = position;
	}

	public final VideoListFragment.VideoItemClickListener videoItemClickListener;
	public final Dialog dialog;
	public final int position;

	public void onClick(View view) {
		// The menu is closed first, so only the confirmation dialog stays on screen.
		dialog.dismiss();
		videoItemClickListener.getFragment().confirmDelete(position);
	}
}
