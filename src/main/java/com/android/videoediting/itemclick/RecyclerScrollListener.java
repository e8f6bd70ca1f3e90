package com.android.videoediting.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Registered on the RecyclerView by ItemClickSupport; its only callback is empty.
 */
public class RecyclerScrollListener implements RecyclerView.k
{

    public final ItemClickSupport owner;

    public void a(View view)
    {
    }

    public RecyclerScrollListener(ItemClickSupport itemclicksupport)
    {
        super();
        owner = itemclicksupport;
    }
}
