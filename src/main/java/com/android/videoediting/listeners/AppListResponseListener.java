/*
 * Parses a Volley string response holding a JSON array of app entries. Each entry whose package
 * differs from appPackage becomes an AppInfo appended to the activity's exitAppList. That whole
 * list is then bound to the given RecyclerView as a three-column vertical grid. The list lives on
 * the activity and is appended to without being cleared, so it also carries whatever earlier calls
 * added.
 */
package com.android.videoediting.listeners;

import android.util.Log;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.videoediting.gallery.AppDialogListAdapter;
import com.android.videoediting.gallery.AppInfo;
import com.android.volley.Response;
import com.welvinex.tikotiko.activity.DashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListResponseListener implements Response.Listener<String> {
    public final DashboardActivity activity;
    public final String appPackage;
    public final RecyclerView recyclerView;

    public AppListResponseListener(DashboardActivity activity, final String appPackage,
                            final RecyclerView recyclerView) {
        this.activity = activity;
        this.appPackage = appPackage;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onResponse(String response) {
        Log.d("Response", response);

        try {

            JSONArray jsonArray = new JSONArray(response);

            // Each element must be an object with apppkg, appname and applogo strings; for
            // example, three entries with one matching appPackage add two items. A missing key
            // throws JSONException into the catch below, which leaves earlier items in the list
            // but sets no adapter.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AppInfo app = new AppInfo();
                String p = jsonObject.getString("apppkg");
                if (!appPackage.equals(p)) {
                    app.subtitle = jsonObject.getString("apppkg");
                    app.title = jsonObject.getString("appname");
                    app.imageUrl = jsonObject.getString("applogo");
                    activity.exitAppList.add(app);
                }
            }

            AppDialogListAdapter myAppList = new AppDialogListAdapter(
                    activity.getApplicationContext(), activity.exitAppList);

            GridLayoutManager mLayoutManager = new GridLayoutManager(activity.getApplicationContext(), 3, LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(myAppList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
