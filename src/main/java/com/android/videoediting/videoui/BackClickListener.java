/*
 * Forwards a click on the back view to the held activity's onBackPressed, so the tap acts like the
 * back key.
 */
package com.android.videoediting.videoui;

import android.view.View;

import com.welvinex.tikotiko.customVideo.MyVideoActivity;

// Click listener of the back button
public class BackClickListener implements View.OnClickListener
{
    public final MyVideoActivity activity;
    public BackClickListener(final MyVideoActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(final View v)
    {
        activity.onBackPressed();
    }
}
