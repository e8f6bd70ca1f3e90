/*
 * Base for BaseAdapter lists of any item type. It keeps the activity, an inflater built from it,
 * and the item list by reference. Count and item come straight from the list, and the item id is
 * just the position. imageSize starts at 0, and nothing here assigns it.
 */
package com.android.videoediting.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Activity activity;
    public LayoutInflater inflater;
    public int imageSize;
    public ArrayList<T> items;

    public BaseListAdapter(Activity activity, ArrayList<T> items) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public int getCount() {
        return this.items.size();
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }
}
