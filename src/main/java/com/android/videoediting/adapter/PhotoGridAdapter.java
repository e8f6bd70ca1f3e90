/*
 * Binds the photos of the folder at currentFolderIndex into grid cells, with an optional camera
 * tile in front that shifts every photo down one position. Selection is kept by file path in
 * selectedPaths rather than by position, so it survives view recycling. Each tap toggles a path
 * and reports the new count to pickerListener, and callers read the result through
 * getSelectedPhotoPaths.
 */
package com.android.videoediting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.videoediting.listener.PickerListener;
import com.android.videoediting.model.Photo;
import com.android.videoediting.model.PhotoFolder;
import com.bumptech.glide.Glide;
import com.welvinex.tikotiko.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: the photos of the current folder, after a camera tile when showCamera is set.
 * A tap selects or unselects a photo; the selection is kept in the order of the taps.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
    public boolean showCamera = true;
    public PickerListener pickerListener;
    public View.OnClickListener cameraClickListener;
    public int currentFolderIndex;
    public final List<PhotoFolder> folders;
    private final Context context;
    /**
     * Paths are kept in the order they were first tapped, and a second tap removes one, so tapping
     * A, B, then A leaves just B.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    public PhotoGridAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection through the result.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        return new ArrayList<>(selectedPaths);
    }

    private List<Photo> currentPhotos() {
        // With no folders an empty list stands in, so the grid shows only the camera tile (or
        // nothing) instead of indexing into an empty folder list.
        return folders.isEmpty() ? new ArrayList<Photo>() : folders.get(currentFolderIndex).photos;
    }

    @Override
    public int getItemCount() {
        return currentPhotos().size() + (showCamera ? 1 : 0);
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        if (showCamera && position == 0) {
            // Clears any pending Glide load on this recycled cell, so a photo that finishes
            // loading late cannot replace the camera icon.
            Glide.with(context).clear(holder.photo);
            holder.photo.setImageResource(android.R.drawable.ic_menu_camera);
            holder.selected.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(cameraClickListener);
            return;
        }
        // Subtracts the camera tile's slot: with showCamera set, position 3 maps to photo index 2.
        final String path = currentPhotos().get(position - (showCamera ? 1 : 0)).path;
        Glide.with(context).load(new File(path)).centerCrop().into(holder.photo);
        holder.selected.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the path was not selected, so one call both unselects
                // and decides whether to append the path.
                if (!selectedPaths.remove(path)) {
                    selectedPaths.add(path);
                }
                holder.selected.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
                pickerListener.onItemCheck(selectedPaths.size());
            }
        });
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final View selected;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
            selected = itemView.findViewById(R.id.v_selected);
        }
    }
}
