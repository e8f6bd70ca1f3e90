/*
 * Posts runnables to the main looper, either plainly or tagged with a per-key RefEntry token. The
 * static map, locked on itself, holds one entry per key with a count of acquisitions. acquire
 * creates or reuses the entry and raises the count, and release lowers it and drops the entry at
 * zero, so posts under one key share one token object while any holder remains.
 */
package com.android.videoediting.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts runnables to the main thread; keyed runnables are posted with a shared
 * per-key token that counts its users.
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public final class KeyedHandler {

    public final static Handler mainHandler = new MainHandler(Looper.getMainLooper());
    public final static Map<String, RefEntry> cache = new HashMap<>();

    public static RefEntry acquire(String key) {
        synchronized (cache) {
            RefEntry refEntry = cache.get(key);
            if (refEntry == null) {
                refEntry = new RefEntry(key);
                cache.put(key, refEntry);
            }
            refEntry.refCount++;
            return refEntry;
        }
    }

    public static void release(RefEntry refEntry) {
        synchronized (cache) {
            if (--refEntry.refCount == 0) {
                String key = refEntry.key;
                RefEntry removed = cache.remove(key);
                // Puts back whatever was mapped if it was not this entry, so releasing a stale
                // entry cannot evict a newer one for the same key.
                if (removed != refEntry) cache.put(key, removed);
            }
        }
    }

    public static void postDelayed(String key, Runnable runnable, long delay) {

        if ("".equals(key)) {
            mainHandler.postDelayed(runnable, delay);
            return;
        }

        RefEntry entity = acquire(key);
        mainHandler.postAtTime(runnable, entity, (SystemClock.uptimeMillis() + delay));
    }

    static final class RefEntry {

        public int refCount = 0;
        public final String key;

        public RefEntry(String key) {
            this.key = key;
        }
    }

}
