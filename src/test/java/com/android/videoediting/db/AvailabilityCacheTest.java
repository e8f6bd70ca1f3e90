/*
 * Checks that AvailabilityCache keeps each answer, a failure included. It also checks that a
 * success at one required version answers lower requirements without looking at the installed
 * package again.
 */
package com.android.videoediting.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.android.videoediting.api.Api;
import com.android.videoediting.common.ApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityCacheTest {

    @Test
    public void resultsStayCachedAndAnAvailableNewerVersionCoversOlderOnes() {
        Application app = RuntimeEnvironment.getApplication();
        Api.Client client = () -> 12451000;
        // Each cache starts empty, which is why a second instance sees the package installed
        // later.
        AvailabilityCache cache = new AvailabilityCache(ApiAvailability.instance);
        assertEquals(1, cache.getAvailability(app, client)); // no Play services

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(12451000);
        shadowOf(app.getPackageManager()).installPackage(gms);
        assertEquals(1, cache.getAvailability(app, client)); // still the cached failure

        AvailabilityCache fresh = new AvailabilityCache(ApiAvailability.instance);
        // The installed version equals the required one.
        assertEquals(0, fresh.getAvailability(app, client));
        // The required version is one above the installed one.
        assertEquals(2, fresh.getAvailability(app, () -> 12451001));
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        // The package is gone, yet the earlier success at 12451000 still answers a requirement of
        // 1000.
        assertEquals(0, fresh.getAvailability(app, () -> 1000));
    }
}
