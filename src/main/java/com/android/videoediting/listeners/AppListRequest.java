package com.android.videoediting.listeners;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class AppListRequest extends com.android.videoediting.aa.j {
    /**
     * The activity argument is neither forwarded nor stored.
     */
    public AppListRequest(DashboardActivity activity, int method,
                   String url, com.android.videoediting.Z.r.b listener,
                   com.android.videoediting.Z.r.a errorListener) {
        super(method, url, listener, errorListener);
    }
}
