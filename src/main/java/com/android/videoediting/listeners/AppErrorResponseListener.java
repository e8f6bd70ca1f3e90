package com.android.videoediting.listeners;

import android.util.Log;

import com.welvinex.tikotiko.activity.DashboardActivity;

public class AppErrorResponseListener implements com.android.videoediting.Z.r.a {

    public AppErrorResponseListener(DashboardActivity activity) {
    }

    /**
     * Errors are only logged; no retry or user message follows.
     */
    @Override
    public void a(com.android.videoediting.Z.v error) {
        Log.d("Error.Response", "" + error);
    }
}
