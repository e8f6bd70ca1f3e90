/*
 * One shared AvailabilityChecker, created at class load and never reassigned.
 */
package com.android.videoediting.common;

/**
 * The process-wide availability checker that API clients use.
 */
public class ApiAvailability extends AvailabilityChecker {
    public static final ApiAvailability instance = new ApiAvailability();
}
