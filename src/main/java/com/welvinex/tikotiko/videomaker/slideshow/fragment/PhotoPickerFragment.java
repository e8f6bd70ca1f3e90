package com.welvinex.tikotiko.videomaker.slideshow.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.videoediting.fragment.BaseFragment;
import com.android.videoediting.fragment.HostActivity;
import com.android.videoediting.loadercore.BaseLoader;
import com.android.videoediting.loaders.LoaderController;
import com.android.videoediting.loaders.LoaderControllerImpl;
import com.android.videoediting.logging.LogHelper;
import com.android.videoediting.media.PhotoFolderLoaderCallbacks;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.videomaker.slideshow.PhotoPickerActivity;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid with a folder popup and camera tile; loads folders via loader id 0 and shares one
 * folder list between both adapters.
 */
public class PhotoPickerFragment extends BaseFragment {


    private com.android.videoediting.media.ImageCaptureHelper photoLoader;

    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private int permissionRequestCode = 25;

    private List<com.android.videoediting.model.PhotoFolder> folders;

    private com.android.videoediting.adapter.PhotoGridAdapter photoAdapter;
    private com.android.videoediting.adapter.FolderListAdapter folderAdapter;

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

        // Created here, before onSaveInstanceState and onViewStateRestored use it.
        photoLoader = new com.android.videoediting.media.ImageCaptureHelper(getHostActivity());
        Bundle data = new Bundle();

        // SHOW_GIF goes into the loader args only under PhotoPickerActivity; other hosts send no
        // such key.
        if (getHostActivity() instanceof PhotoPickerActivity)
            data.putBoolean("SHOW_GIF", ((PhotoPickerActivity) getHostActivity()).isShowGif());

        // Starts the photo folder loader, or reattaches to an already existing one
        HostActivity activity = getHostActivity();
        com.android.videoediting.media.PhotoFolderResultCallback callbacks = new PhotoLoaderCallbacks();
        LoaderController loaderController = activity.getLoaderController();
        PhotoFolderLoaderCallbacks loaderCallbacks = new PhotoFolderLoaderCallbacks(activity, callbacks);
        LoaderControllerImpl controllerImpl = (LoaderControllerImpl) loaderController;
        // Blocks starting a loader from inside another loader's creation.
        if (controllerImpl.loaderStore.isCreatingLoader()) {
            throw new IllegalStateException("Called while creating a loader");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("initLoader must be called on the main thread");
        }
        // Id 0 is the only loader here. On recreation the existing entry is reused, only the
        // callbacks are rebound, and the new args bundle is ignored.
        LoaderControllerImpl.LoaderEntry existingEntry = controllerImpl.loaderStore.getLoader(0);
        if (LoaderControllerImpl.DEBUG) {
            Log.v("LoaderManager", "initLoader in " + controllerImpl + ": args=" + data);
        }
        if (existingEntry == null) {
            LoaderControllerImpl.LoaderEntry createdEntry;
            try {
                controllerImpl.loaderStore.startCreatingLoader();
                BaseLoader loader = loaderCallbacks.createLoader(0, data);
                // A non-static member class keeps a reference to its enclosing instance, which a
                // retained loader would keep alive after recreation.
                if (loader.getClass().isMemberClass() && !Modifier.isStatic(loader.getClass().getModifiers())) {
                    throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
                            + loader);
                }
                createdEntry = new LoaderControllerImpl.LoaderEntry<>(0, data, loader, null);
                if (LoaderControllerImpl.DEBUG) {
                    Log.v("LoaderManager", "  Created new loader " + createdEntry);
                }
                controllerImpl.loaderStore.putLoader(0, createdEntry);
            } finally {
                // The creating flag is cleared even if createLoader throws; otherwise every later
                // init would fail the check above.
                controllerImpl.loaderStore.finishCreatingLoader();
            }
            createdEntry.setCallback(controllerImpl.lifecycleOwner, loaderCallbacks);
        } else {
            if (LoaderControllerImpl.DEBUG) {
                LogHelper.verbose("  Re-using existing loader ", existingEntry, "LoaderManager");
            }
            existingEntry.setCallback(controllerImpl.lifecycleOwner, loaderCallbacks);
        }
    }

    public class PhotoLoaderCallbacks implements com.android.videoediting.media.PhotoFolderResultCallback {

        @Override
        public void photoList(List<com.android.videoediting.model.PhotoFolder> folderList) {
            // Refill in place: both adapters were built with this same list instance, so
            // reassigning folders would detach them.
            folders.clear();
            folders.addAll(folderList);

            photoAdapter.a.a();
            folderAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper's state goes into the same bundle that onViewStateRestored hands back.
        photoLoader.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        photoLoader.restoreState(savedInstanceState);

        called = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        // Both adapters get the same folders list that photoList later refills.
        photoAdapter = new com.android.videoediting.adapter.PhotoGridAdapter(getHostActivity(), folders);
        folderAdapter = new com.android.videoediting.adapter.FolderListAdapter(getHostActivity(), folders);

        RecyclerView recyclerView = view.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.k(2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new com.android.videoediting.recycler.ItemAnimator());
        final Button button = (Button) view.findViewById(R.id.button);
        final com.android.videoediting.widget.PopupListWindow listPopupWindow = new com.android.videoediting.widget.PopupListWindow(getHostActivity(), null, com.android.videoediting.resources.Attr.listPopupWindowStyle, 0);
        listPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
        listPopupWindow.anchorView = button;
        listPopupWindow.setAdapter(folderAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.dropDownGravity = Gravity.BOTTOM;
        listPopupWindow.itemClickListener = new com.android.videoediting.folderpicker.FolderItemClickListener(this, listPopupWindow, button);
        photoAdapter.cameraClickListener = new CameraClickListener();
        button.setOnClickListener(new com.android.videoediting.folderpicker.FolderButtonClickListener(this, listPopupWindow, view));
        recyclerView.setOnScrollListener(new ScrollListener());

        return view;
    }

    // Pauses image loading during fast scrolling and resumes it otherwise
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Resumes on idle in case the last event before stopping paused loading.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                com.android.videoediting.imageloading.ImageLoader.with(getHostActivity()).resumeRequests();

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Each scroll event decides on its own. With the threshold of 30, dy 45 pauses image
            // loading and dy 10 resumes it.
            if (Math.abs(dy) > scrollThreshold) {
                com.android.videoediting.imageloading.ImageLoader.with(getHostActivity()).pauseRequests();
            } else {
                com.android.videoediting.imageloading.ImageLoader.with(getHostActivity()).resumeRequests();
            }

        }
    }

    class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Before Android M there is no runtime camera permission, so capture starts directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    startActivityForResult(photoLoader.createCaptureIntent(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                int isGranted = com.android.videoediting.contentcompat.ContextChecks.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA);
                if (isGranted != PackageManager.PERMISSION_GRANTED) {

                    // If the user grants the request, onRequestPermissionsResult starts the
                    // capture.
                    requestCameraPermission();
                } else {
                    try {
                        startActivityForResult(photoLoader.createCameraIntent(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    void requestCameraPermission() {
        com.android.videoediting.permission.PermissionCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only CAMERA was requested, so exactly one result is expected; a denial does nothing.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivityForResult(photoLoader.createCaptureIntent(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used by every camera launch in this fragment.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    photoLoader.addToGallery();
                    // The new photo goes to the front of the first folder and becomes its cover;
                    // with no folders loaded yet it is not added.
                    if (folders.size() > 0) {
                        String filePath = photoLoader.currentPhotoPath;
                        com.android.videoediting.model.PhotoFolder folder = folders.get(0);
                        // The id is the path's hashCode, so the same path always gets the same id.
                        folder.photos.add(0, new com.android.videoediting.model.Photo(filePath.hashCode(), filePath));
                        folder.coverPath = filePath;
                        photoAdapter.a.a();
                    }

                } catch (NullPointerException e) {


                }
            }
        }
    }

    public com.android.videoediting.adapter.PhotoGridAdapter getPhotoAdapter() {
        return photoAdapter;
    }
}
