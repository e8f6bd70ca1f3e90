/*
 * Handles the menu option that only closes the dialog; the VideoItemClickListener argument is not
 * kept.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {

	public DismissClickListener(VideoListFragment.VideoItemClickListener videoItemClickListener, Dialog dialog) {

		this.dialog = dialog;
	}
	  public final Dialog dialog;

	public void onClick(View view) {
		dialog.dismiss();
	}
}
