package com.android.videoediting.listeners;

import android.util.Log;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class GridAppErrorResponseListener implements com.android.videoediting.Z.r.a {

    public GridAppErrorResponseListener(DashboardActivity activity) {
    }

    /**
     * Failures are only logged; the horizontal list is left as it was.
     */
    @Override
    public void a(com.android.videoediting.Z.v error) {
        Log.d("Error.Response", "" + error);
    }
}
