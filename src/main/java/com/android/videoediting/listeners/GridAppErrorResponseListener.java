/*
 * Logs a Volley error for the grid app list at debug level and does nothing else; the dashboard
 * activity argument is not kept.
 */
package com.android.videoediting.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvinex.tikotiko.activity.DashboardActivity;

public class GridAppErrorResponseListener implements Response.ErrorListener {

    public GridAppErrorResponseListener(DashboardActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("Error.Response", "" + error);
    }
}
