/*
 * Shows the splash layout full screen, then after a delay hands control to a
 * SplashToDashboardRunnable built with this activity.
 */
package com.welvinex.tikotiko.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import com.android.videoediting.listeners.SplashToDashboardRunnable;
import com.welvinex.tikotiko.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds; onCreate reads it once when it posts the runnable.
     */
    public static int splashDelayMillis = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Handler is created on the main thread, so the runnable runs there.
        new Handler().postDelayed(new SplashToDashboardRunnable(this), splashDelayMillis);
    }
}
