/*
 * Feeds a RecyclerView with one full-size row per AppInfo, using the app_list_row layout rather
 * than the dialog one. Each new row is wrapped in a holder that looks up the name and logo views
 * once. On each bind, the title is set from the item at that position and the logo is loaded from
 * its image URL with Glide. The list is held by reference, so callers must notify the adapter
 * after changing it.
 */
package com.android.videoediting.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvinex.tikotiko.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {


    public List<AppInfo> items;
    public Context context;

    public AppListAdapter(Context context, List<AppInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AppRowViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView logoView;

        public AppRowViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_name);
            logoView = itemView.findViewById(R.id.img_logo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_row, parent, false);
        return new AppRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder returns only AppRowViewHolder instances.
        AppRowViewHolder refs = (AppRowViewHolder) holder;

        refs.titleView.setText(items.get(position).getTitle());
        refs.titleView.setSelected(true);
        Glide.with(context).load(items.get(position).getImageUrl()).into(refs.logoView);

    }
}
