/*
 * Wires click handling onto a RecyclerView. Each support object builds one click listener and one
 * long-click listener, and an attach-state listener hands both to every row as it is attached.
 * Taps do nothing until adapterListener is set.
 */
package com.android.videoediting.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvinex.tikotiko.R;

public class ItemClickSupport
{
    public interface ItemClickHandler
    {
    }


    public ItemClickHandler adapterListener;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public final RecyclerView recyclerView;
    public RecyclerView.OnChildAttachStateChangeListener scrollListener;

    public ItemClickSupport(RecyclerView recyclerview)
    {
        clickListener = new ItemClickListener(this);
        longClickListener = new ItemLongClickListener(this);
        scrollListener = new RecyclerScrollListener(this);
        recyclerView = recyclerview;
        recyclerview.setTag(R.id.item_click_support, this);
        recyclerview.addOnChildAttachStateChangeListener(scrollListener);
    }
}
