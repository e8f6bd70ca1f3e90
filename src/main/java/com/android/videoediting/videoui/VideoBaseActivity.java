/*
 * Common base activity that passes onCreate straight through to AppCompatActivity.
 */
package com.android.videoediting.videoui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class VideoBaseActivity extends AppCompatActivity {
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
    }
}
