/*
 * A Runnable that dismisses the given dialog when it runs; the activity argument is not kept.
 */
package com.android.videoediting.listeners;

import android.app.Dialog;

import com.welvinex.tikotiko.activity.EditorActivity;

public class SnapshotDismissRunnable implements Runnable {
    public final Dialog dialog;

    public SnapshotDismissRunnable(EditorActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the snapshot preview; the editor posts this one second after showing it.
     */
    @Override
    public void run() {
        dialog.dismiss();
    }
}
