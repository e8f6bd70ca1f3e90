/*
 * Long-click handler given to each row; it always returns false, so a long press takes no action
 * and is left unconsumed.
 */
package com.android.videoediting.itemclick;

import android.view.View;

public class ItemLongClickListener
    implements android.view.View.OnLongClickListener
{

    public final ItemClickSupport owner;

    @Override
    public boolean onLongClick(View view)
    {
        return false;
    }

    public ItemLongClickListener(ItemClickSupport itemclicksupport)
    {
        super();
        owner = itemclicksupport;
    }
}
