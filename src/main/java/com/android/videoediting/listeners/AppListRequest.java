package com.android.videoediting.listeners;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class AppListRequest extends com.android.volley.toolbox.StringRequest {
    /**
     * The activity argument is neither forwarded nor stored.
     */
    public AppListRequest(DashboardActivity activity, int method,
                   String url, com.android.volley.Response.Listener<String> listener,
                   com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
