/*
 * Holds app-wide static state: the app name, an enabled flag, and the pending, image and video
 * path lists, which are all created empty once when the class loads.
 */
package com.android.videoediting.videoplayer;

import java.util.ArrayList;

public class AppSettings {

	public static String appName = "Video Editor";
	public static boolean enabled;

	
	public static ArrayList<String> pendingFiles;
	
	public static ArrayList<String> imageFiles;
	public static ArrayList<String> videoFiles;

	static {
		new ArrayList();
		pendingFiles = new ArrayList();
		new ArrayList();
		new ArrayList();
		imageFiles = new ArrayList();
		videoFiles = new ArrayList();
		new ArrayList();
		String appSharedPrefName = (new StringBuilder(
				String.valueOf(appName))).append("_PREF").toString();
	}
	
}
