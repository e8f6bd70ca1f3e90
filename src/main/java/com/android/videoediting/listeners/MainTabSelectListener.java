/*
 * Swaps the main screen's content each time the bottom-bar tab changes, creating a fresh fragment
 * and passing it to MainActivity.showFragment.
 */
package com.android.videoediting.listeners;

import com.android.videoediting.videoplayer.AudioPlayerFragment;
import com.android.videoediting.videoplayer.VideoListFragment;
import com.roughike.bottombar.OnTabSelectListener;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.MainActivity;

/**
 * Shows the fragment of the selected BottomBar tab (xml/bottombar_tabs) in the main screen's pager.
 */
public class MainTabSelectListener implements OnTabSelectListener {
    public final MainActivity activity;

    public MainTabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int tabId) {
        // Tab ids other than tab_video and tab_audio change nothing. Each selection builds a new
        // fragment, so no fragment state carries over between tab switches.
        if (tabId == R.id.tab_video) {
            MainActivity.showFragment(activity, new VideoListFragment());
        } else if (tabId == R.id.tab_audio) {
            MainActivity.showFragment(activity, new AudioPlayerFragment());
        }
    }
}
