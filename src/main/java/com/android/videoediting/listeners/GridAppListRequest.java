/*
 * Volley string request for the grid app list that forwards method, URL and listeners to
 * StringRequest unchanged; the activity argument is not stored.
 */
package com.android.videoediting.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class GridAppListRequest extends StringRequest {

    public GridAppListRequest(DashboardActivity activity, int method,
                       String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url,listener, errorListener);
    }
}
