/*
 * Callers append to every list in step, so a second clip sits at index 1 in paths, minValues,
 * maxValues, widths and heights alike. getTempPaths returns the live list, so changes made through
 * it change this object.
 */
package com.android.videoediting.model;

import java.util.ArrayList;

/**
 * The clips of a merge, as parallel lists: index i in each list describes the same clip (its path,
 * its trim range in whole seconds, its frame size). tempPaths holds the trimmed copies, in the
 * order they are joined.
 */
public class SegmentData {
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<Integer> minValues = new ArrayList<>();
    public ArrayList<Integer> maxValues = new ArrayList<>();
    public ArrayList<Integer> widths = new ArrayList<>();
    public ArrayList<Integer> heights = new ArrayList<>();
    public ArrayList<String> tempPaths = new ArrayList<>();

    public ArrayList<String> getTempPaths() {
        return tempPaths;
    }
}
