/*
 * Holds a reference to the dashboard activity for item-click support; the class body declares no
 * methods beyond its constructor.
 */
package com.android.videoediting.listeners;

import com.android.videoediting.itemclick.ItemClickSupport.ItemClickHandler;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class DashboardCallback implements ItemClickHandler {
    public final DashboardActivity activity;

    public DashboardCallback(DashboardActivity activity) {
        this.activity = activity;
    }
}
