/*
 * Handles the Share option of a video's menu dialog: it takes the file path from
 * MediaUtils.videoFiles at the row position and passes it, along with the fragment's activity, to
 * AdManager.
 */
package com.android.videoediting.videoplayer;

import android.app.Dialog;
import android.view.View;

import com.android.videoediting.ads.AdManager;

import java.io.File;

/**
 * Shares the video at position through AdManager, then closes the menu dialog.
 */
public class ShareClickListener implements View.OnClickListener {


	public ShareClickListener(VideoListFragment.VideoItemClickListener videoItemClickListener, int position, Dialog dialog) {
		this.videoItemClickListener = videoItemClickListener;
		this.position = position;
		this.dialog = dialog;
	}
	public final VideoListFragment.VideoItemClickListener videoItemClickListener;
	public final int position;
	public final Dialog dialog;
	public void onClick(View view) {
		// The path is looked up when the button is tapped, so it reflects the list at that moment.
		String path = MediaUtils.videoFiles.get(position);
		File f = new File(path);
		String fileName = f.getName();
		AdManager.shareVideo(videoItemClickListener.getFragment().getActivity(), path, "All");
		// The menu closes only after shareVideo returns.
		dialog.dismiss();
	}
}
