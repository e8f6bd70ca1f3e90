/*
 * Opens MainActivity from the dashboard, possibly behind an interstitial ad; it pairs with
 * IntentLaunchCallback, which performs the deferred launch and reloads the ad.
 */
package com.android.videoediting.listeners;

import android.content.Intent;
import android.view.View;

import com.android.videoediting.ads.AdManager;
import com.welvinex.tikotiko.activity.DashboardActivity;
import com.welvinex.tikotiko.activity.MainActivity;

public class DashboardStartMainClickListener implements
        View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardStartMainClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                MainActivity.class);
        // If the activity's interstitial is loaded, IntentLaunchCallback does the launch; otherwise
        // MainActivity starts at once.
        if (activity.interstitialAd
                .isLoaded()) {
            // The ad shown here is the static AdManager interstitial, checked separately for null
            // and for being loaded. The callback below is attached to the activity's own
            // interstitial, and it is that ad's close which starts MainActivity.
            if (AdManager.interstitialAd != null) {
                if (AdManager.interstitialAd
                        .isLoaded()) {
                    AdManager.interstitialAd
                            .show();
                }
            }
            activity.interstitialAd.setAdListener
                    (new IntentLaunchCallback(this, intent)
                    );
        } else {
            activity.startActivity(intent);
        }
    }
}
