package com.android.videoediting.listeners;

import android.util.Log;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class GridAppErrorResponseListener implements com.android.volley.Response.ErrorListener {

    public GridAppErrorResponseListener(DashboardActivity activity) {
    }

    /**
     * Failures are only logged; the horizontal list is left as it was.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.d("Error.Response", "" + error);
    }
}
