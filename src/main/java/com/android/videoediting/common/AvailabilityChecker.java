/*
 * Looks up the Play services package and checks it in a fixed order: present, then version, then
 * enabled.
 */
package com.android.videoediting.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether Play services is installed, enabled and at least a given version.
 */
public class AvailabilityChecker {

    /** Returns 0 when usable, else 1 (missing), 2 (older than minVersion) or 3 (disabled). */
    public int checkAvailability(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.versionCode < minVersion) {
            return 2;
        }
        return info.applicationInfo.enabled ? 0 : 3;
    }
}
