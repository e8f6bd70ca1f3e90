/*
 * Shows a three-column grid of device photos grouped into folders, with a popup list for switching
 * folders and a camera tile for taking a new photo. A loader started in onCreate delivers the
 * folder list, which is copied into one shared list held by both the grid adapter and the folder
 * adapter, so both refresh from the same data. The camera tile checks the runtime camera
 * permission on Android M and later, requests it if needed, and launches a capture intent. A
 * successful capture is added to the gallery and inserted at the top of the first folder. Glide
 * image loading is paused during fast scrolls and resumed when scrolling slows or stops.
 */
package com.welvinex.tikotiko.videomaker.slideshow.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.videoediting.media.ImageCaptureHelper;
import com.android.videoediting.media.PhotoFolderLoaderCallbacks;
import com.bumptech.glide.Glide;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.videomaker.slideshow.PhotoPickerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {


    private ImageCaptureHelper captureHelper;

    /**
     * Must match the check in onRequestPermissionsResult; the camera capture itself uses request
     * code 1, checked in onActivityResult.
     */
    private int permissionRequestCode = 25;

    /**
     * The same list instance is passed to both adapters, so it is refilled in place with clear and
     * addAll instead of being reassigned, which would leave the adapters showing the old list.
     */
    private List<com.android.videoediting.model.PhotoFolder> folders;

    private com.android.videoediting.adapter.PhotoGridAdapter photoAdapter;
    private com.android.videoediting.adapter.FolderListAdapter folderAdapter;

    /**
     * Pixels moved per scroll callback above which image requests are paused: dy of 45 or -45
     * pauses, dy of 10 resumes.
     */
    private int scrollThreshold = 30;

    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folders = new ArrayList<>();

        captureHelper = new ImageCaptureHelper(getActivity());
        Bundle data = new Bundle();

        if (getActivity() instanceof PhotoPickerActivity)
            data.putBoolean("SHOW_GIF", ((PhotoPickerActivity) getActivity()).isShowGif());

        // Starts the photo folder loader, or reattaches to an already existing one
        LoaderManager.getInstance(getActivity()).initLoader(0, data, new PhotoFolderLoaderCallbacks(getActivity(), new PhotoLoaderCallbacks()));
    }

    public class PhotoLoaderCallbacks implements com.android.videoediting.media.PhotoFolderResultCallback {

        @Override
        public void photoList(List<com.android.videoediting.model.PhotoFolder> folderList) {
            folders.clear();
            folders.addAll(folderList);

            photoAdapter.notifyDataSetChanged();
            folderAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the capture helper's state so it can be given back in onViewStateRestored after
        // the fragment is recreated.
        captureHelper.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The helper is restored before super so its state is back in place before the rest of the
        // view state is handled.
        captureHelper.restoreState(savedInstanceState);

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Options menu participation is turned on here, each time the view is created.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        // Both adapters are built over the same folders list filled by PhotoLoaderCallbacks.
        photoAdapter = new com.android.videoediting.adapter.PhotoGridAdapter(getActivity(), folders);
        folderAdapter = new com.android.videoediting.adapter.FolderListAdapter(getActivity(), folders);

        RecyclerView recyclerView = view.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Gap strategy 2 is StaggeredGridLayoutManager's GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS,
        // letting items move between the three columns to close gaps.
        layoutManager.setGapStrategy(2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final Button button = (Button) view.findViewById(R.id.button);
        // Full-width modal popup anchored under the folder button and backed by the folder
        // adapter; the click listeners receive the fragment, the popup and the button or root
        // view.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity(), null, androidx.appcompat.R.attr.listPopupWindowStyle, 0);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupWindow.setAnchorView(button);
        listPopupWindow.setAdapter(folderAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.BOTTOM);
        listPopupWindow.setOnItemClickListener(new com.android.videoediting.folderpicker.FolderItemClickListener(this, listPopupWindow, button));
        photoAdapter.cameraClickListener = new CameraClickListener();
        button.setOnClickListener(new com.android.videoediting.folderpicker.FolderButtonClickListener(this, listPopupWindow, view));
        recyclerView.setOnScrollListener(new ScrollListener());

        return view;
    }

    // Pauses image loading during fast scrolling and resumes it otherwise
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Idle always resumes loading, even when the last onScrolled pass had paused it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(getActivity()).resumeRequests();

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if (Math.abs(dy) > scrollThreshold) {
                Glide.with(getActivity()).pauseRequests();
            } else {
                Glide.with(getActivity()).resumeRequests();
            }

        }
    }

    class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Below Android M the camera permission is granted at install time, so capture starts
            // directly; from M on it is checked at runtime first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    startActivityForResult(captureHelper.createCaptureIntent(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
                }
            } else {
                int isGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (isGranted != PackageManager.PERMISSION_GRANTED) {

                    // The capture is then started from onRequestPermissionsResult once the user
                    // grants the request.
                    requestCameraPermission();
                } else {
                    try {
                        startActivityForResult(captureHelper.createCaptureIntent(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Launches capture only when exactly one result came back and it is a grant; a denial
            // leaves the grid unchanged.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivityForResult(captureHelper.createCaptureIntent(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_something_goes_wrong, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The photo is added to the gallery even when no folders are loaded; only the
                    // in-memory insert below depends on having at least one folder.
                    captureHelper.addToGallery();
                    if (folders.size() > 0) {
                        String filePath = captureHelper.currentPhotoPath;
                        com.android.videoediting.model.PhotoFolder folder = folders.get(0);
                        // Inserted at index 0 of the first folder with the path's hashCode as its
                        // id, and set as that folder's cover, so the new shot appears first in the
                        // grid.
                        folder.photos.add(0, new com.android.videoediting.model.Photo(filePath.hashCode(), filePath));
                        folder.coverPath = filePath;
                        photoAdapter.notifyDataSetChanged();
                    }

                } catch (NullPointerException e) {


                }
            }
        }
    }

    /**
     * Returns null until onCreateView has run, since the adapter is created there.
     */
    public com.android.videoediting.adapter.PhotoGridAdapter getPhotoAdapter() {
        return photoAdapter;
    }
}
