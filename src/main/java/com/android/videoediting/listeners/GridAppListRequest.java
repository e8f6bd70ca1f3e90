package com.android.videoediting.listeners;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class GridAppListRequest extends com.android.videoediting.aa.j {

    /**
     * Forwards all but the activity to the superclass and keeps no state.
     */
    public GridAppListRequest(DashboardActivity activity, int method,
                       String url, com.android.videoediting.Z.r.b listener,
                       com.android.videoediting.Z.r.a errorListener) {
        super(method, url,listener, errorListener);
    }
}
