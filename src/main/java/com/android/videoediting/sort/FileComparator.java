/*
 * Sorts files by last-modified time, newest first. Long.compare avoids the overflow that
 * subtracting the times could cause, and files with equal times compare as 0.
 */
package com.android.videoediting.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Order of the MediaUtils folder scans: newest file first, so the latest output heads each list.
 */
public class FileComparator {

    public static final Comparator<File> COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(b.lastModified(), a.lastModified());
        }
    };
}
