package com.android.videoediting.videoui;

import android.os.Bundle;

import com.android.videoediting.base.BaseActivity;

public class VideoBaseActivity extends BaseActivity {
    /**
     * Passes the saved state up unchanged and adds no setup of its own.
     */
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
    }
}
