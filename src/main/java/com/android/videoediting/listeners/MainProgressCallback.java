package com.android.videoediting.listeners;

import com.roughike.bottombar.OnTabReselectListener;
import com.welvinex.tikotiko.activity.MainActivity;

/**
 * Accepts BottomBar tab reselections and ignores them; the activity argument is not stored.
 */
public class MainProgressCallback implements OnTabReselectListener {
    public MainProgressCallback(MainActivity activity) {

    }

    @Override
    public void onTabReSelected(int finalValue) {

    }
}
