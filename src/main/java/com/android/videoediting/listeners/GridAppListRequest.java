package com.android.videoediting.listeners;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class GridAppListRequest extends com.android.volley.toolbox.StringRequest {

    /**
     * Forwards all but the activity to the superclass and keeps no state.
     */
    public GridAppListRequest(DashboardActivity activity, int method,
                       String url, com.android.volley.Response.Listener<String> listener,
                       com.android.volley.Response.ErrorListener errorListener) {
        super(method, url,listener, errorListener);
    }
}
