package com.android.videoediting.listeners;

import android.util.Log;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class AppErrorResponseListener implements com.android.volley.Response.ErrorListener {

    public AppErrorResponseListener(DashboardActivity activity) {
    }

    /**
     * Errors are only logged; no retry or user message follows.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.d("Error.Response", "" + error);
    }
}
