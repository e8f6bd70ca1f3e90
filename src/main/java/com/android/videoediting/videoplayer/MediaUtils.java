/*
 * Static helpers and shared state for the media screens. The scan methods fill the static path
 * lists: each sorts a folder's entries, keeps files above a size threshold and deletes smaller
 * ones. Other classes then index videoFiles by list position. The other helpers format millisecond
 * durations as text, save a bitmap as a timestamped JPEG, delete file trees, create folders under
 * external storage and check for a connected network.
 */
package com.android.videoediting.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.android.videoediting.sort.FileComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class MediaUtils {

	public static String appName = "Video Editor";
	public static boolean fromVideoList;
	public static float trimStart;
	public static float trimEnd;
	public static float trimDuration;
	public static float audioStart;
	public static float audioLength;
	public static float outputDuration;
	public static int currentSlideIndex;
	public static String storagePath;
	public static String selectedAudioPath;
	public static String pendingPath;
	public static String frameRate;
	public static float totalDuration;
	public static ArrayList<String> audioFiles;
	public static ArrayList<String> recordingFiles;
	public static ArrayList<String> tempImagePaths;
	public static ArrayList<String> imageFiles;
	public static ArrayList<String> pendingFiles;

	/**
	 * ShareClickListener, VideoRenameClickListener and VideoListFragment use list positions as
	 * indexes into this list, so its order decides which file a tapped row acts on.
	 */
	public static ArrayList<String> videoFiles;

	/**
	 * Splits milliseconds into hours, minutes and seconds and zero-pads minutes and seconds; hours
	 * appear only when nonzero. For example, 3725000 gives 1:02:05 and 65000 gives 01:05.
	 */
	public static String formatDuration(long duration) {

		int hour = (int) (duration / 3600000);
		int min = (int) (duration % 3600000) / 60000;

		int sec = (int) ((duration % 3600000) % 60000) / 1000;

		String hourString = hour > 0 ? hour + ":" : "";
		String minuteString = min < 10 ? "0" + min : min + "";

		String secondString = sec < 10 ? "0" + sec : sec + "";
		String lastDuration = hourString + minuteString + ":" + secondString;
		return lastDuration;
	}

	// To save snapshot of the playing video
	public static void saveSnapshot(Bitmap myBitmap) {
		Bitmap bitmap = myBitmap;
		String currentdate = "";
		// The name carries the time only to the second, so two snapshots taken in the same second
		// get the same name.
		SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
		currentdate = df.format(new Date());
		File imagesFolder = new File(Environment
				.getExternalStorageDirectory().toString() + "/VEditor/Images/");
		if (!imagesFolder.exists()) {
			imagesFolder.mkdirs();
		}
		File snapshotFile = new File(imagesFolder,
				String.format("SnapShot_" + currentdate + ".jpg"));
		// An existing file with the same name is deleted first, so the new snapshot replaces it.
		if (snapshotFile.exists()) {
			snapshotFile.delete();
		}
		try {
			FileOutputStream fout = new FileOutputStream(snapshotFile);
			// Saves as JPEG at quality 80. Any I/O failure is printed and swallowed, so callers
			// get no signal that the save failed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
			fout.flush();
			fout.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete removes a directory
	 * only when it is empty. A path that does not exist is ignored.
	 */
	public static void deleteRecursive(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File temp : files) {
					deleteRecursive(temp);
				}
			}
			file.delete();
		}
	}

	/**
	 * Returns true as soon as any reported network is in the CONNECTED state, and false when the
	 * service or the network array is unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo networkInfo : info) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The path is relative to the external storage root. Returns true if the folder already exists
	 * or mkdirs created it, and false otherwise.
	 */
	public static boolean createDirectory(String path) {
		File dictPath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), path);
		if (dictPath.exists()) {
			return true;
		} else {
			dictPath.mkdirs();
			if (dictPath.exists()) {
				Log.v("Done directory ", "Path - " + path);
				return true;
			} else {
				Log.e("Problem :: ", "Problem creating Image folder");
			}
			return false;
		}
	}

	/**
	 * Gives the same output as formatDuration, for example 600000 becomes 10:00.
	 */
	public static String formatTime(long duration) {

		int hour = (int) (duration / 3600000);
		int min = (int) (duration % 3600000) / 60000;

		int sec = (int) ((duration % 3600000) % 60000) / 1000;

		String hourString = hour > 0 ? hour + ":" : "";
		String minuteString = min < 10 ? "0" + min : min + "";

		String secondString = sec < 10 ? "0" + sec : sec + "";
		String lastDuration = hourString + minuteString + ":" + secondString;
		return lastDuration;
	}

	static {
		String appSharedPrefName = (new StringBuilder(String.valueOf(appName)))
				.append("_PREF").toString();
		// These lists are created once, when the class is first used, so they start empty and are
		// shared by every caller.
		audioFiles = new ArrayList();
		recordingFiles = new ArrayList();

		tempImagePaths = new ArrayList();
		new ArrayList();
		pendingFiles = new ArrayList();

		imageFiles = new ArrayList();

		videoFiles = new ArrayList();
	}

	/**
	 * Only names ending in .mp3 are listed. Files larger than 256 bytes are appended to audioFiles
	 * in sorted order, and smaller ones are deleted from disk. The list is not cleared first, so
	 * entries add up across calls.
	 */
	public static void scanAudioFiles(File folder) {
		File[] listOfFiles = folder.listFiles(new MediaUtils.Mp3FileFilter());

		if (listOfFiles != null) {
			Arrays.sort(listOfFiles, FileComparator.COMPARATOR);
			for (File file : listOfFiles) {
				String checkstring = file.toString();
				file = new File(checkstring);
				if (file.length() > 256) {
					MediaUtils.audioFiles.add(checkstring);
				} else
					MediaUtils.deleteRecursive(file);
				System.out.println(checkstring);
			}

		} else {
			System.out.println("Empty Folder");
		}
	}

	public static void scanImageFiles(File folder)
	{
		// No filter is used, so every entry in the folder is considered.
		File listOfFiles[] = folder.listFiles();

		if (listOfFiles != null) {
			Arrays.sort(listOfFiles, FileComparator.COMPARATOR);
			for (File file : listOfFiles) {

				String checkstring = file.toString();
				file = new File(checkstring);
				// Files of 100 bytes or less are treated as invalid and deleted. A 60-byte file is
				// removed, and a 101-byte file is appended to imageFiles.
				if (file.length() > 100) {
					MediaUtils.imageFiles.add(checkstring);
				} else
					MediaUtils.deleteRecursive(file);

				System.out.println(checkstring);
			}
		} else {
			System.out.println("Empty Folder");
		}

	}

	public static void scanVideoFiles(File folder) {

		File listOfFiles[] = folder.listFiles();

		if (listOfFiles != null) {
			Arrays.sort(listOfFiles, FileComparator.COMPARATOR);
			for (File file : listOfFiles) {

				String checkstring = file.toString();
				file = new File(checkstring);
				// The video threshold is 256 bytes. Results are appended to videoFiles without
				// clearing it, in FileComparator.COMPARATOR order.
				if (file.length() > 256) {
					MediaUtils.videoFiles.add(checkstring);
				} else {
					MediaUtils.deleteRecursive(file);
					Log.i("Invalid Video", "Delete Video");
				}

				System.out.println(checkstring);
			}
		} else {
			System.out.println("Empty Folder");
		}

	}

	static class Mp3FileFilter implements FilenameFilter {

		/**
		 * The match is case-sensitive, so song.mp3 is accepted but song.MP3 is not.
		 */
		public boolean accept(File dir, String name) {
			return (name.endsWith(".mp3"));
		}
	}

}
