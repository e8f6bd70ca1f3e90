/*
 * Dialog click listener that starts a stored intent for a result and then dismisses the dialog.
 * Instances come from create, which returns a SignInIntentHolder carrying the activity, intent and
 * request code.
 */
package com.android.videoediting.db;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * Dialog click listener that starts a resolution intent and dismisses the dialog.
 */
public abstract class DialogRedirect implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The cast relies on this being a SignInIntentHolder, as every instance from create
            // is. A null intent just dismisses the dialog, and the finally block dismisses it on
            // every path.
            Intent intent = ((SignInIntentHolder) this).intent;
            if (intent != null) {
                ((SignInIntentHolder) this).activity
                        .startActivityForResult(intent, ((SignInIntentHolder) this).requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("DialogRedirect", "Failed to start resolution intent", e);
        } finally {
            dialog.dismiss();
        }
    }

    public static DialogRedirect create(final Activity activity, final Intent intent,
            final int requestCode) {
        return new SignInIntentHolder(intent, activity, requestCode);
    }
}
