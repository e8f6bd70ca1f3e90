package com.android.videoediting.itemclick;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.videoediting.listeners.DashboardCallback;

/**
 * Opens the store page of the clicked app. The click's adapter position indexes the activity's
 * exitAppList directly, so the list must stay in the same order as the items shown.
 */
public class ItemClickListener implements View.OnClickListener
{

    public final ItemClickSupport owner;

    @Override
    public void onClick(View view)
    {
        // Clicks do nothing until an adapterListener is set.
        if(owner.adapterListener != null)
        {
            RecyclerView.ViewHolder vh = owner.recyclerView.getChildViewHolder(view);

            // The handler must be a DashboardCallback; any other type throws ClassCastException
            // here.
            DashboardCallback dashboardCallback= (DashboardCallback) owner.adapterListener;

            String app_package_name=dashboardCallback.activity.exitAppList.get(vh.getAdapterPosition()).subtitle;

            // Tries the market: scheme first; the catch below retries with the web URL for the
            // same package.
            try {
                dashboardCallback.activity.startActivity(new Intent(
                        "android.intent.action.VIEW", Uri.parse("market://details?id="
                        + app_package_name)));
            } catch (ActivityNotFoundException anfe) {
                // no store app installed, fall back to the web page
                dashboardCallback.activity.startActivity(new Intent(
                        "android.intent.action.VIEW", Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + app_package_name)));
            }

        }
    }

    public ItemClickListener(ItemClickSupport itemclicksupport)
    {
        super();
        owner = itemclicksupport;
    }
}
