/*
 * Volley error callback that only writes the error to the debug log; the dashboard activity passed
 * in is not kept.
 */
package com.android.videoediting.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class AppErrorResponseListener implements Response.ErrorListener {

    public AppErrorResponseListener(DashboardActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("Error.Response", "" + error);
    }
}
