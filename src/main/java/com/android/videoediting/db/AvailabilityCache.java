/*
 * Caches service availability codes keyed by a client's minimum APK version, where 0 marks
 * available. The checker is called only when neither the cache nor a higher cached version gives
 * an answer.
 */
package com.android.videoediting.db;

import android.content.Context;
import android.util.SparseIntArray;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.api.Api;
import com.android.videoediting.common.AvailabilityChecker;

/**
 * Utility class to check service availability. Both successful and error results will be cached.
 */
public class AvailabilityCache {

    public final SparseIntArray cache = new SparseIntArray();
    public AvailabilityChecker checker;

    public AvailabilityCache(AvailabilityChecker checker) {
        ParcelReader.checkNotNull(checker);
        this.checker = checker;
    }

    public int getAvailability(Context context, Api.Client client) {
        ParcelReader.checkNotNull(context);
        ParcelReader.checkNotNull(client);
        int clientVersion = client.getMinApkVersion();
        // -1 marks a version with no cached result. Any code the checker returns, including error
        // codes, is stored and reused.
        int availability = cache.get(clientVersion, -1);
        if (availability != -1) {
            return availability;
        }
        // A higher version already known to be available implies this one is too.
        for (int i = 0; i < cache.size(); i++) {
            int cachedVersion = cache.keyAt(i);
            // Example: with {20000: 0} cached and a client needing 15000, the loop yields 0
            // without calling the checker, and 15000 is then cached as 0.
            if (cachedVersion > clientVersion && cache.get(cachedVersion) == 0) {
                availability = 0;
                break;
            }
        }
        if (availability == -1) {
            availability = checker.checkAvailability(context, clientVersion);
        }
        cache.put(clientVersion, availability);
        return availability;
    }
}
