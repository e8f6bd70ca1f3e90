/*
 * A no-op reselect handler for the main screen's bottom bar, so tapping the tab that is already
 * selected does nothing.
 */
package com.android.videoediting.listeners;

import com.roughike.bottombar.OnTabReselectListener;
import com.welvinex.tikotiko.activity.MainActivity;

/**
 * Accepts BottomBar tab reselections and ignores them; the activity argument is not stored.
 */
public class MainTabReselectListener implements OnTabReselectListener {
    public MainTabReselectListener(MainActivity activity) {

    }

    @Override
    public void onTabReSelected(int tabId) {

    }
}
