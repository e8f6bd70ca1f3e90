/*
 * A DialogRedirect holding an Intent, the Activity to use it with and a request code, all fixed at
 * construction, with no logic of its own.
 */
package com.android.videoediting.db;

import android.app.Activity;
import android.content.Intent;

public final class SignInIntentHolder extends DialogRedirect {
    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    public SignInIntentHolder(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
