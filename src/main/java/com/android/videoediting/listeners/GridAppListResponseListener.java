/*
 * Handles the grid app-list response. It parses a JSON array and adds an AppInfo to the activity's
 * appList for every entry whose apppkg differs from appPackage. It then binds that list to the
 * activity's own recyclerView as a single horizontal row. appList is appended to, not cleared, so
 * repeated responses add to what is already there.
 */
package com.android.videoediting.listeners;

import android.util.Log;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.videoediting.gallery.AppInfo;
import com.android.videoediting.gallery.AppListAdapter;
import com.android.volley.Response;
import com.welvinex.tikotiko.activity.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridAppListResponseListener implements Response.Listener<String> {
    public final DashboardActivity activity;
    public final String appPackage;

    public GridAppListResponseListener(DashboardActivity activity, final String appPackage) {
        this.activity = activity;
        this.appPackage = appPackage;
    }

    @Override
    public void onResponse(String response) {
        Log.d("Response", response);
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Every element needs apppkg, appname and applogo. A missing key or a malformed array
            // jumps to the catch, which prints the trace and skips the adapter setup even if some
            // items were already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AppInfo app = new AppInfo();
                String p = jsonObject.getString("apppkg");
                if (!appPackage.equals(p)) {
                    app.subtitle = jsonObject.getString("apppkg");
                    app.title = jsonObject.getString("appname");
                    app.imageUrl = jsonObject.getString("applogo");
                    activity.appList.add(app);
                }
            }
            AppListAdapter appListAdapter = new AppListAdapter(activity.getApplicationContext(), activity.appList);
            GridLayoutManager mLayoutManager = new GridLayoutManager(activity.getApplicationContext(), 1, LinearLayoutManager.HORIZONTAL, false);
            activity.recyclerView.setLayoutManager(mLayoutManager);
            activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
            activity.recyclerView.setAdapter(appListAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
