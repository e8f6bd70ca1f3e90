/*
 * A main-looper handler that runs each posted runnable itself. When the message's obj holds a
 * KeyedHandler.RefEntry, it passes that entry to KeyedHandler.release after the runnable returns.
 * Messages without a callback take the normal Handler path.
 */
package com.android.videoediting.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * KeyedHandler's main-thread handler: after a keyed runnable has run, its key's count is released.
 */
final class MainHandler extends Handler {

    MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Runnable callback = msg.getCallback();
        if (callback != null) {
            callback.run();
            // Runnables posted with the empty key carry no token.
            if (msg.obj != null) {
                // Whenever obj is set on a callback message it must be a RefEntry, or this cast
                // throws a ClassCastException.
                KeyedHandler.release((KeyedHandler.RefEntry) msg.obj);
            }
        } else {
            super.dispatchMessage(msg);
        }
    }
}
