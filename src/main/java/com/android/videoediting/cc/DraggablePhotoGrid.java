/*
 * The grid reorders the caller's path list in place during the drag, so after a drop the list
 * already holds the new order. The long-press listener starts a drag by filling dragView, dragFrom
 * and dragAt. onTouchEvent then moves the path each time the finger enters another cell and ends
 * the drag on lift or cancel, and listener hears both the pick-up and the drop.
 */
package com.android.videoediting.cc;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The arrange screen's drag-and-drop grid: it shows the photos of a path list in three columns. A
 * long press picks a photo up; dragging it over another cell moves it to that place in the list,
 * and lifting the finger drops it.
 */
public class DraggablePhotoGrid extends GridView {

    /**
     * Told when a photo is picked up and when it is dropped, with its first and its current place.
     */
    public interface DragListener {
        void onPickedUp(View view, int from, int to);

        void onDropped(View view, int from, int to);
    }

    public DragListener listener;
    /**
     * Held by reference, not copied, so the moves made while dragging change the caller's list.
     */
    private final List<String> paths;
    private final int cellSize;
    private View dragView;
    /**
     * INVALID_POSITION means no drag is under way; dragAt is the dragged photo's current index and
     * moves along with it.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragAt;

    public DraggablePhotoGrid(Context context, List<String> paths, int cellSize) {
        super(context);
        this.paths = paths;
        this.cellSize = cellSize;
        setNumColumns(3);
        setAdapter(new PhotoAdapter());
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragView = view;
                // Returning true consumes the long press, so no normal item click follows it.
                dragFrom = dragAt = position;
                listener.onPickedUp(view, position, position);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // pointToPosition gives INVALID_POSITION over gaps and outside the cells, and staying
            // in the same cell changes nothing.
            if (position != INVALID_POSITION && position != dragAt) {
                // Removes the path at the old index and inserts it at the new one. For example,
                // paths a, b, c, d with dragAt 0 and the finger over cell 2 become b, c, a, d.
                paths.add(position, paths.remove(dragAt));
                dragAt = position;
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onDropped(dragView, dragFrom, dragAt);
            // Clearing dragFrom ends the drag, so later touches go back to normal GridView
            // handling.
            dragFrom = INVALID_POSITION;
        }
        // Consumes every event of a drag, so the grid does not scroll or click under the finger.
        return true;
    }

    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(new File(paths.get(position))).into(cell);
            return cell;
        }
    }
}
