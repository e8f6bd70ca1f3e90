/*
 * A Volley string request that passes the method, URL and both listeners straight to
 * StringRequest; the dashboard activity argument is accepted but not stored.
 */
package com.android.videoediting.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class AppListRequest extends StringRequest {
    public AppListRequest(DashboardActivity activity, int method,
                   String url, Response.Listener<String> listener,
                   Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
