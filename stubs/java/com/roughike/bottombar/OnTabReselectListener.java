// Stand-in for roughike BottomBar's OnTabReselectListener (com.roughike:bottom-bar is not served here).
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
