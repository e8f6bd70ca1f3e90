/*
 * Holds a shared frame-rate value and a substring helper.
 */
package com.android.videoediting.utils;

/**
 * Text helpers for file names.
 */
public class StringUtils {

    /**
     * Frame rate of the video being edited, read from what ffmpeg prints about it.
     */
    public static float frameRate;

    /**
     * The text between the last {@code start} and the last {@code end}, e.g. the base name of
     * "/a/b/clip.mp4" between "/" and ".".
     */
    public static String getTextBetween(String text, String start, String end) {
        // "/a/b/clip.mp4" with "/" and "." gives "clip". A missing end makes lastIndexOf return
        // -1, and substring then throws.
        return text.substring(text.lastIndexOf(start) + start.length(), text.lastIndexOf(end));
    }
}
