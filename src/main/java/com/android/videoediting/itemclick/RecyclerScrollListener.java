package com.android.videoediting.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Registered on the RecyclerView by ItemClickSupport; hands each attached row the click
 * listeners.
 */
public class RecyclerScrollListener implements RecyclerView.OnChildAttachStateChangeListener
{

    public final ItemClickSupport owner;

    @Override
    public void onChildViewAttachedToWindow(View view)
    {
        // This runs on each attach, so newly created and recycled row views alike carry the
        // listeners. All rows share one listener instance, which finds its row from the clicked
        // view.
        view.setOnClickListener(owner.clickListener);
        view.setOnLongClickListener(owner.longClickListener);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view)
    {
    }

    public RecyclerScrollListener(ItemClickSupport itemclicksupport)
    {
        super();
        owner = itemclicksupport;
    }
}
