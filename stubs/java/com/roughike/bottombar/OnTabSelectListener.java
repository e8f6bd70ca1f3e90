// Stand-in for roughike BottomBar's OnTabSelectListener (com.roughike:bottom-bar is not served here).
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
