/*
 * Feeds a RecyclerView with one dialog row per AppInfo. onCreateViewHolder inflates the dialog row
 * layout and wraps it in a holder that looks up the name and logo views once. onBindViewHolder
 * then fills those cached views from the item at the bound position. The list is kept by
 * reference, so edits to it show only after the adapter is notified. The logo is fetched from the
 * item's image URL by Glide, using the context given to the constructor.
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

public class AppDialogListAdapter extends RecyclerView.Adapter {


    public List<AppInfo> items;
    public Context context;

    public AppDialogListAdapter(Context context, List<AppInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list, so the list must be non-null before the
        // RecyclerView asks for it.
        return items.size();
    }

    public class AppDialogViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView logoView;

        public AppDialogViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_name);
            logoView = itemView.findViewById(R.id.img_logo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_row_dialog, parent, false);
        return new AppDialogListAdapter.AppDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder returns only AppDialogViewHolder instances.
        AppDialogViewHolder refs = (AppDialogViewHolder) holder;

        refs.titleView.setText(items.get(position).getTitle());
        refs.titleView.setSelected(true);
        Glide.with(context).load(items.get(position).getImageUrl()).into(refs.logoView);

    }
}
