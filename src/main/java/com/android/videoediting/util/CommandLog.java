/*
 * Thin wrappers over StringBuilder, string concatenation and Log.d. buildOutputPath appends to the
 * builder it is given, so that builder is changed.
 */
package com.android.videoediting.util;

import android.util.Log;

/**
 * Small string and log helpers shared by the tool screens.
 */
public class CommandLog {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends both parts to the builder and returns the whole text, e.g. a path + time stamp +
     * extension.
     */
    public static String buildOutputPath(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }

    public static String concat(String start, String end) {
        return start + end;
    }

    /**
     * The tag comes last in the argument list, and the logged text is prefix + message at debug
     * level.
     */
    public static void logMessage(String prefix, String message, String tag) {
        Log.d(tag, prefix + message);
    }
}
