/*
 * Sends the editor back to MainActivity once its interstitial ad closes, and confirms with a long
 * toast.
 */
package com.android.videoediting.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.EditorActivity;
import com.welvinex.tikotiko.activity.MainActivity;

public class AdFinishedListener extends AdListener {
    public final EditorActivity activity;

    public AdFinishedListener(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * When the interstitial shown after a job closes, the editor goes on to the main screen, as
     * returnToMain does without an ad.
     */
    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
        activity.finish();
        // The toast uses the application context, which stays valid after the editor is finished
        // on the line above.
        Toast.makeText(activity.getApplicationContext(), R.string.toast_done, Toast.LENGTH_LONG).show();
    }
}
